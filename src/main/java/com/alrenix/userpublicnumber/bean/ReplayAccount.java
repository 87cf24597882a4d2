/*
 * Holds the nickname of the account being replied to; it has a getter but no setter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 被回复的账号
 */
public class ReplayAccount implements Serializable {
    private static final long serialVersionUID = 1L;
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
