package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 不带数据的通用返回
 */
public class ResultNonBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;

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
}
