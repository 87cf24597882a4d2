/*
 * Carries one server reply: a status code and message, two integer flags about the other user, and
 * three separate content lists of furniture, house and travel items. The flags use 1 and 0 as
 * their comments state. Each list stays null until its setter runs.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 左中右的访问服务器的中间结果
 */
public class NativeMiddleBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;//状态码
    private String msg;//消息
    /**
     * Both flags are plain ints, so values other than 0 and 1 are stored as given without any
     * check.
     */
    private int attentionFlag;//是否关注过对方, 1-已关注, 0-未关注
    private int blacklistFlag;//是否拉黑, 1-拉黑, 0-未拉黑
    /**
     * A null list and an empty list are different states here, so check for null before iterating.
     */
    private List<FuritureInfoBean> furnitureList;
    private List<HourseInfoBean> houseList;
    private List<TravelInfoBean> travelList;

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

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public int getBlacklistFlag() {
        return blacklistFlag;
    }

    public void setBlacklistFlag(int blacklistFlag) {
        this.blacklistFlag = blacklistFlag;
    }

    public List<FuritureInfoBean> getFurnitureList() {
        return furnitureList;
    }

    public void setFurnitureList(List<FuritureInfoBean> furnitureList) {
        this.furnitureList = furnitureList;
    }

    public List<HourseInfoBean> getHouseList() {
        return houseList;
    }

    public void setHouseList(List<HourseInfoBean> houseList) {
        this.houseList = houseList;
    }

    public List<TravelInfoBean> getTravelList() {
        return travelList;
    }

    public void setTravelList(List<TravelInfoBean> travelList) {
        this.travelList = travelList;
    }

}
