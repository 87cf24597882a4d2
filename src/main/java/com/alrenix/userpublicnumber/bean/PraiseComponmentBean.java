/*
 * Wraps a list of PraiseAccountBean entries with ret and msg, exposing all three through getters
 * and no setters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 赞列表
 */
public class PraiseComponmentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<PraiseAccountBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<PraiseAccountBean> getData() {
        return data;
    }
}
