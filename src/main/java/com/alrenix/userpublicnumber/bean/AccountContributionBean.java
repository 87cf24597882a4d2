/*
 * Pairs one AccountInfoBean with an int income amount for a single contribution entry. Both fields
 * are read-only from outside because only getters exist.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 贡献榜的一项：送礼的账号和他贡献的收益
 */
public class AccountContributionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private int income;

    public AccountInfoBean getAccount() {
        return account;
    }

    public int getIncome() {
        return income;
    }
}
