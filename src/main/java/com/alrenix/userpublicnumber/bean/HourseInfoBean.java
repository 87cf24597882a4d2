/*
 * Bundles an account with a HourseStatus and per-item flags for praise, attention, pinning, draft
 * and type as one serializable entry; NativeMiddleBean holds lists of these.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class HourseInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private HourseStatus status;
    private int mCaoGao;
    private int mType;
    /**
     * Both booleans default to false; their accessors are isPraise/setPraise and
     * isAttention/setAttention, so bean-style property names are praise and attention.
     */
    private boolean isPraise;
    private boolean isAttention;
    /**
     * As in FuritureInfoBean, any positive value counts as pinned, so test with greater than zero.
     */
    private int isTop = 0;//0:没有置顶 >0置顶

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }


    public boolean isAttention() {
        return isAttention;
    }

    public void setAttention(boolean isAttention) {
        this.isAttention = isAttention;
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

    public HourseStatus getStatus() {
        return status;
    }

    public void setStatus(HourseStatus status) {
        this.status = status;
    }

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

}
