/*
 * Write-only holder of a Weibo authorization result. Code fills it one setter at a time, and
 * because there are no getters, the values can be read back only through reflection or
 * serialization. The class does not fix the unit of expiresIn (a long) or the meaning of the
 * gender codes (an int).
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 微博授权得到的用户信息
 */
public class WeiboBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String uid;
    private String accessToken;
    private String refreshToken;
    private long expiresIn;
    private String nickname;
    private String head;
    private String profileUrl;
    private int gender;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
