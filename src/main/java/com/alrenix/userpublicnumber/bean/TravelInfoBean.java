/*
 * Pairs an account with a TouristStatus plus two integer markers; TouristComponment carries it
 * singly and NativeMiddleBean in lists.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 游记信息，通用与集市游记
 *
 */
public class TravelInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private TouristStatus status;
    /**
     * Both int markers default to 0 and are stored without any check, so any value a caller sets
     * is kept.
     */
    private int mCaoGao;
    private int mType;//编辑模式选择使用

    public int getmCaoGao() {
        return mCaoGao;
    }

    public void setmCaoGao(int mCaoGao) {
        this.mCaoGao = mCaoGao;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

    public TouristStatus getStatus() {
        return status;
    }

    public void setStatus(TouristStatus status) {
        this.status = status;
    }

}
