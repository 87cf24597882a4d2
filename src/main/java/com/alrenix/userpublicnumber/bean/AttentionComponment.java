/*
 * Pairs a user's account with that user's Attention record, the item type held by AttentionList;
 * both fields stay null until their setters run.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class AttentionComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private Attention attention;

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

    public Attention getAttention() {
        return attention;
    }

    public void setAttention(Attention attention) {
        this.attention = attention;
    }

}
