/*
 * Wraps a list of TagBean items with ret and msg; only the list has a getter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 标签列表
 */
public class ComponmentTag implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<TagBean> data;

    public List<TagBean> getData() {
        return data;
    }
}
