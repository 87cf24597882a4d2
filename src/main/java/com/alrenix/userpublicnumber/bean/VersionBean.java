/*
 * Version-check reply: ret is the status code and data holds the latest version's details; msg has
 * no getter.
 */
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

    public VersionInfo getData() {
        return data;
    }
}
