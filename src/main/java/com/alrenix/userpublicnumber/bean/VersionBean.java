package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 版本检查的返回
 */
public class VersionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private VersionInfo data;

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

    public VersionInfo getData() {
        return data;
    }

    public void setData(VersionInfo data) {
        this.data = data;
    }
}
