/*
 * Title and viewer count of a live video; both are read-only because the class has no setters.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 直播视频信息
 */
public class VideoInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String title;
    private int viewers;

    public String getTitle() {
        return title;
    }

    public int getViewers() {
        return viewers;
    }
}
