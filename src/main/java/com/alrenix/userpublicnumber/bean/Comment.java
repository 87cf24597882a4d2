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

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
