/*
 * Describes one account: a String id, a long userId, display strings for nickname, head and bgimg,
 * and int grade, counts and certifyType. Identity and display fields have setters so callers can
 * fill or edit an instance, while the counts and certifyType can only be read.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 账号信息
 */
public class AccountInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * id is a String and userId is a long; they are stored separately, and setting one does not
     * change the other.
     */
    private String id;
    private long userId;
    private String nickname;
    private String head;
    private String bgimg;
    private int grade;
    /**
     * attentionCount, fansCount and certifyType have no setters, so they keep the value they were
     * deserialized with, or 0 if never filled.
     */
    private int attentionCount;
    private int fansCount;
    private int certifyType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public int getCertifyType() {
        return certifyType;
    }
}
