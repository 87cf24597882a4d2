/*
 * Holds a reply's status code and message; only ret has a getter, so msg cannot be read here.
 */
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
}
