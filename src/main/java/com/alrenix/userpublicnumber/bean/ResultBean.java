/*
 * Holds a reply's status code, message and string payload, all read-only because the class
 * declares no setters.
 */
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

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
