/*
 * Holds one comment's long id, its text and a long creation time. All three are read-only because
 * the class has only getters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 一条评论
 */
public class Comment implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private String content;
    private long createTime;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
