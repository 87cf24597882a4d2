/*
 * Holds one response that carries a list of accounts: an int ret code, a msg text and the
 * AccountInfoBean entries. All three are read through getters only.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 账号列表（请求账号、搜索账号、浏览账号的返回）
 */
public class AccountComponment implements Serializable {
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

    /**
     * Returns the stored list itself rather than a copy, so a caller's edits change this object.
     */
    public List<AccountInfoBean> getData() {
        return data;
    }
}
