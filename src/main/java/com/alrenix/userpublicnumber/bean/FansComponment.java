/*
 * Has the same shape as AccountComponment: an int ret code, msg text and an AccountInfoBean list,
 * each exposed by a getter, with no setters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝/黑名单账号列表
 */
public class FansComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<AccountInfoBean> data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public List<AccountInfoBean> getData() {
        return data;
    }
}
