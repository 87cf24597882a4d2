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

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public NewMessageBean getData() {
        return data;
    }

    public void setData(NewMessageBean data) {
        this.data = data;
    }
}
