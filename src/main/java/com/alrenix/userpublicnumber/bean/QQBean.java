/*
 * Collects the user details returned from a QQ sign-in: openid, access token, expiry, nickname,
 * head and gender. The class is write-only here, with setters and no getters, so callers fill it
 * field by field.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * QQ 授权得到的用户信息
 */
public class QQBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String openid;
    private String accessToken;
    /**
     * expiresIn is kept as a String, so any expiry arithmetic needs the caller to parse it first.
     */
    private String expiresIn;
    private String nickname;
    private String head;
    private int gender;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
