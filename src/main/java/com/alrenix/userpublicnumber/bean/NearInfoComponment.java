package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 社区帖子详情
 */
public class NearInfoComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private NearAccountComponment data;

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

    public NearAccountComponment getData() {
        return data;
    }

    public void setData(NearAccountComponment data) {
        this.data = data;
    }
}
