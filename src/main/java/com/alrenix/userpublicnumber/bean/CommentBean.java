/*
 * Groups the parts of one comment entry: the commenter's AccountInfoBean, the Comment itself and
 * the ReplayAccount being answered, each returned as stored.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 评论列表的一项：评论人、评论内容和被回复的人
 */
public class CommentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private AccountInfoBean account;
    private Comment comment;
    /**
     * With no setter, replyAccount stays null unless it is filled by deserialization or
     * reflection.
     */
    private ReplayAccount replyAccount;

    public AccountInfoBean getAccount() {
        return account;
    }

    public Comment getComment() {
        return comment;
    }

    public ReplayAccount getReplyAccount() {
        return replyAccount;
    }
}
