/*
 * Bundles an account with a FurnitureStatusBean plus integer markers for draft, type and pinning,
 * each read and written through plain accessors.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class FuritureInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private FurnitureStatusBean status;
    /**
     * Like mType, starts at 0 because int fields are zero-initialised.
     */
    private int mCaoGao;
    private int mType;
    private int isTop = 0;//0:没有置顶 >0置顶

    /**
     * Any positive value counts as pinned, so test with greater than zero rather than comparing
     * with 1.
     */
    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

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

    public FurnitureStatusBean getStatus() {
        return status;
    }

    public void setStatus(FurnitureStatusBean status) {
        this.status = status;
    }
}
