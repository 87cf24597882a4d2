/*
 * Declares only serialVersionUID, so an instance carries no field values.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 集市写真
 */
public class MarketBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
