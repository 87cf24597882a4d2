package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 手机联系人
 */
public class ContactBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String number;
    private String bitmapUri;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getBitmapUri() {
        return bitmapUri;
    }

    public void setBitmapUri(String bitmapUri) {
        this.bitmapUri = bitmapUri;
    }
}
