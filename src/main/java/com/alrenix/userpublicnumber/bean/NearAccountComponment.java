/*
 * Pairs an account with a NearStatus, a message kind and an attention flag; account and status
 * start null and type starts at 0.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * <p/>
 * 账户信息（附近人和私信等）
 *
 */
public class NearAccountComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account = null;
    private NearStatus status = null;
    /**
     * The explicit 0 matches Java's int default and marks the case where no type was supplied.
     */
    private int type = 0;//附近获得数据（近来没有type），默认为0,//type表示消息的类型：1.收藏、2.赞。没有type字段表示聊天消息
    /**
     * Any non-zero value means attention, so test against 0 rather than 1.
     */
    private int isAttention;//是否被这2个人关注过。0=没有，其他=有

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public AccountInfoBean getAccount() {
        return account;
    }

    public void setAccount(AccountInfoBean account) {
        this.account = account;
    }

    public NearStatus getStatus() {
        return status;
    }

    public void setStatus(NearStatus status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
