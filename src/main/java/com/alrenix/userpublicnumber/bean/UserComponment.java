/*
 * Receives a user reply: status code and message, a token, a User, a list of accounts, a
 * visibility flag and share text. Gson maps the JSON keys token and account onto wanjiaToken and
 * mAccountInfoList through the SerializedName annotations. The Java fields can therefore be
 * renamed freely, but the annotation strings must keep matching the server keys.
 */
package com.alrenix.userpublicnumber.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <p/>
 * 用户信息
 *
 */
public class UserComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("token")
    private String wanjiaToken;
    private int ret;
    private String msg;
    private User user;//用户信息

    @SerializedName("account")
    private List<AccountInfoBean> mAccountInfoList;//用户账号信息
    /**
     * The getter is isVisable and the setter setVisable, so a bean-style reader sees a property
     * named visable.
     */
    private boolean isVisable;
    private String shareText;//分享的内容

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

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

    public String getWanjiaToken() {
        return wanjiaToken;
    }

    public void setWanjiaToken(String wanjiaToken) {
        this.wanjiaToken = wanjiaToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<AccountInfoBean> getmAccountInfoList() {
        return mAccountInfoList;
    }

    public void setmAccountInfoList(List<AccountInfoBean> mAccountInfoList) {
        this.mAccountInfoList = mAccountInfoList;
    }

    public boolean isVisable() {
        return isVisable;
    }

    public void setVisable(boolean isVisable) {
        this.isVisable = isVisable;
    }

    /**
     * Prints under the label UserInfoBean and includes only the visibility flag and the account
     * list, leaving out the token, user, code and message.
     */
    @Override
    public String toString() {
        return "UserInfoBean [isVisable=" + isVisable + ", mAccountInfoList="
                + mAccountInfoList + "]";
    }
}
