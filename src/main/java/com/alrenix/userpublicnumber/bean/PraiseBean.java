/*
 * Holds one praise record: id, userId, accountId, noteId, an int type and a creation time. The
 * userId, accountId, noteId and type fields can be set, while id and createTime are read-only.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 赞
 */
public class PraiseBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private long userId;
    private String accountId;
    /**
     * noteId is an int here, so a note id above Integer.MAX_VALUE, such as 2147483648, cannot be
     * stored without wrapping when cast.
     */
    private int noteId;
    private int type;
    private long createTime;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }
}
