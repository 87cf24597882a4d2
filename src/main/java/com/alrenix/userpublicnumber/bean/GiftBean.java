/*
 * Describes one gift choice: display text, an integer value, detail text, a resource string, a
 * checked flag and a gift type, all plain mutable fields.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String giftInfo;
    /**
     * Defaults to 0 when never set.
     */
    private int value;
    private String detailInfo;
    private String res;
    /**
     * The accessors are isCheck and setCheck, so a bean-style reader sees a property named check;
     * it defaults to false.
     */
    private boolean isCheck;
    private int giftType;

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

}
