/*
 * Collects registration details: userId, username, password, nickname, head, city and district.
 * userId, username, password and head can only be set, while nickname, city and district can be
 * both set and read.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 注册信息
 */
public class RegistBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long userId;
    private String username;
    /**
     * There is no getter for password, so its value leaves the object only through serialization
     * or reflection.
     */
    private String password;
    private String nickname;
    private String head;
    private String city;
    private String district;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
