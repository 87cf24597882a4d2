/*
 * Pairs a user's account with one PraiseBean record so both travel as a single serializable item;
 * each field starts null until its setter runs.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class PraiseAccountBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private PraiseBean praise;

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

    public PraiseBean getPraise() {
        return praise;
    }

    public void setPraise(PraiseBean praise) {
        this.praise = praise;
    }

}
