/*
 * Holds one message's id, int type, content text, url, related noteId and creation time. All of
 * these are read-only because only getters exist.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 消息内容
 */
public class MessageBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private int type;
    private String content;
    private String url;
    /**
     * noteId is a long here, while PraiseBean stores its noteId as an int.
     */
    private long noteId;
    private long createTime;

    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getNoteId() {
        return noteId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
