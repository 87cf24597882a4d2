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

    public void setIncome(int income) {
        this.income = income;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public double getLuckyMoney() {
        return luckyMoney;
    }

    public void setLuckyMoney(double luckyMoney) {
        this.luckyMoney = luckyMoney;
    }
}
