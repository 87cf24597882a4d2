/*
 * Read-only state of one live stream: where to play it, which chat room goes with it, whether it
 * is still live, which way to show it, and two separate counts, viewers and total.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 直播
 */
public class VideoBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String url;
    private String chatRoomId;
    private int status;//0=直播完毕
    private int landscape;//1=横屏
    private int viewers;
    private int total;

    public String getUrl() {
        return url;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public int getStatus() {
        return status;
    }

    public int getLandscape() {
        return landscape;
    }

    public int getViewers() {
        return viewers;
    }

    public int getTotal() {
        return total;
    }
}
