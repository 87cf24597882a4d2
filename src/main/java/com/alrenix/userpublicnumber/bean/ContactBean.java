/*
 * Holds a phone contact's name and number, plus bitmapUri kept as a plain String rather than a
 * parsed URI. All three are read-only from outside.
 */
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

    public String getNumber() {
        return number;
    }

    public String getBitmapUri() {
        return bitmapUri;
    }
}
