/*
 * Pairs an account with one video so the two travel together as a single serializable item.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

public class AccountVideoComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private VideoInfoBean video;

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

    public VideoInfoBean getVideo() {
        return video;
    }

    public void setVideo(VideoInfoBean video) {
        this.video = video;
    }

    /**
     * Builds its text from the toString output of both parts; a null account or video prints as
     * the word null rather than throwing.
     */
    @Override
    public String toString() {
        return "AccountVideoComponment [account=" + account + ", video=" + video + "]";
    }
}
