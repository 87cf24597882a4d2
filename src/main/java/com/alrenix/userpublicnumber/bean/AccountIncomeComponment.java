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

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AccountIncomeBean getData() {
        return data;
    }

    public void setData(AccountIncomeBean data) {
        this.data = data;
    }
}
