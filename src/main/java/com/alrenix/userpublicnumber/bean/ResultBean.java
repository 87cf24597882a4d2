package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 通用返回：ret 为状态码，data 为返回的数据（如上传后的文件名）
 */
public class ResultBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
