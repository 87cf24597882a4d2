/*
 * Stand-in for the SwiftPass payment plugin's RequestMsg: one payment order (amount, the
 * server's token id for the order, trade type, app id).
 */
package com.switfpass.pay.bean;

public class RequestMsg {

    private double money;
    private String tokenId;
    private String tradeType;
    private String appId;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
