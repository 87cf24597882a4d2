/*
 * Wraps one NewMessageBean with an int ret code and msg text; ret and the data are exposed through
 * getters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 新消息数量
 */
public class NewMessageComponmentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private NewMessageBean data;

    public int getRet() {
        return ret;
    }

    public NewMessageBean getData() {
        return data;
    }
}
