/*
 * Holds one community post: its int id, author accountId, ctype, description, media strings, and
 * praise and comment state. id, accountId, description, the two counts and the praised flag have
 * setters, so a caller can update them in place.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 社区帖子（状态）
 */
public class NearStatus implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private String accountId;
    /**
     * ctype, url and video have no setters, so they keep the values they were deserialized with.
     */
    private int ctype;
    private String description;
    private String url;//图片，逗号分隔
    private String video;//视频，逗号分隔
    private int praiseCount;
    private int commentCount;
    /**
     * praised and praiseCount are separate fields, and setting one does not change the other. A
     * caller toggling a like updates both, e.g. praised from 0 to 1 and praiseCount from 4 to 5.
     */
    private int praised;//1=已赞

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getCtype() {
        return ctype;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }
}
