/*
 * Holds a new-message count stored as a String rather than a number, and a head value. Both are
 * read-only.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 新消息数量，及最新一条消息发送者的头像
 */
public class NewMessageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String number;
    private String head;

    public String getNumber() {
        return number;
    }

    public String getHead() {
        return head;
    }
}
