/*
 * Wraps a single AccountIncomeBean together with an int ret code and msg text. Callers read the
 * code and the record through getters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 账号收益的返回
 */
public class AccountIncomeComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private AccountIncomeBean data;

    public int getRet() {
        return ret;
    }

    public AccountIncomeBean getData() {
        return data;
    }
}
