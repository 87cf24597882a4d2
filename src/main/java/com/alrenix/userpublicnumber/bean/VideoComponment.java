/*
 * Wrapper for a live-info reply; only data, a VideoBean, has a getter, so ret and msg go unread.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 直播信息的返回
 */
public class VideoComponment implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private VideoBean data;

    public VideoBean getData() {
        return data;
    }
}
