/*
 * Holds one follow record with just the id of the followed account, read and written through its
 * single accessor pair.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 关注记录
 */
public class Attention implements Serializable {
    private static final long serialVersionUID = 1L;
    private String attentionAccountId;//被关注的账号id

    public String getAttentionAccountId() {
        return attentionAccountId;
    }

    public void setAttentionAccountId(String attentionAccountId) {
        this.attentionAccountId = attentionAccountId;
    }
}
