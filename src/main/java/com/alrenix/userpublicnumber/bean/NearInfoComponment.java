/*
 * Wraps one NearAccountComponment detail with an int ret code and msg text. Each is exposed by a
 * getter, and none can be set from outside.
 */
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

    public String getMsg() {
        return msg;
    }

    public NearAccountComponment getData() {
        return data;
    }
}
