/*
 * Holds one region name as a String with a matching getter and setter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 地区
 */
public class RegionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
