/*
 * Holds one row of the users table. UserDAO.selectUserByIsLogin fills every field through the
 * setters. UserDAO.editorUserTable writes back every field except two: wanjiaToken comes from its
 * own argument, and isLogin is always stored as 1. isLogin has no getter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 用户信息，本地 users 表的一行；isLogin 为 1 的一行是当前登录用户
 */
public class User implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Primary key of the row. UserDAO saves with insert or replace, so a User whose id is already
     * stored overwrites that row.
     */
    private long id;
    private String nickname;
    private String token;//融云 token
    private String wanjiaToken;//服务器 token
    private String inviteCode;//邀请码
    private int isBindWeixin;//1=已绑定微信，0=未绑定
    private int userType;//10000=游客
    private int isLogin;//1=已登录

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWanjiaToken() {
        return wanjiaToken;
    }

    public void setWanjiaToken(String wanjiaToken) {
        this.wanjiaToken = wanjiaToken;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getIsBindWeixin() {
        return isBindWeixin;
    }

    public void setIsBindWeixin(int isBindWeixin) {
        this.isBindWeixin = isBindWeixin;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }
}
