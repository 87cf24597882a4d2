/*
 * Represents one saved post as an int userId, a String accountId, a long noteId and an int type.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 收藏的帖子（本地表 collectnote 的一行）
 */
public class CollectionBean implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * userId and type have only getters, so outside code cannot change them after creation, while
     * accountId and noteId can be reassigned.
     */
    private int userId;
    private String accountId;
    private long noteId;
    private int type;

    public int getUserId() {
        return userId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public int getType() {
        return type;
    }
}
