package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<MessageComponment> data;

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

    public List<MessageComponment> getData() {
        return data;
    }

    public void setData(List<MessageComponment> data) {
        this.data = data;
    }
}
