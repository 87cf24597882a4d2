/*
 * Holds one filter choice as an int id and a String detail. id can be set but has no getter, while
 * detail has both a getter and a setter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 筛选条件的一项
 */
public class FilterBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String detail;

    public void setId(int id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
