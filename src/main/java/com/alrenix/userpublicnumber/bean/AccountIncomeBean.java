/*
 * Carries three income figures for an account. income and gold are whole numbers, while luckyMoney
 * is a double and so can hold fractional amounts such as 12.5.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 账号收益：收到的礼物收益、金币和红包
 */
public class AccountIncomeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int income;
    private int gold;
    private double luckyMoney;

    public int getIncome() {
        return income;
    }

    public int getGold() {
        return gold;
    }

    public double getLuckyMoney() {
        return luckyMoney;
    }
}
