/*
 * Holds a pre-order reply with status, payChargeMoney and token_id. All three are Strings, so an
 * amount must be parsed before any arithmetic.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 预下单（充值）的返回
 */
public class PreChargeBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String payChargeMoney;
    private String token_id;

    public String getStatus() {
        return status;
    }

    public String getPayChargeMoney() {
        return payChargeMoney;
    }

    public String getToken_id() {
        return token_id;
    }
}
