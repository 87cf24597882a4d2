/*
 * Wraps a list of CommentBean entries together with ret and msg fields; only the list is exposed,
 * through getData.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 */
public class CommanList implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<CommentBean> data;

    public List<CommentBean> getData() {
        return data;
    }
}
