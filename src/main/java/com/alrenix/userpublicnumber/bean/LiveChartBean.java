/*
 * Holds one live-room chat line as a mutable record: an int type, the content text, a json String
 * and an int colorType, each with a getter and a setter.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;

/**
 * 直播间聊天列表的一条：type 为消息类型，json 为发送人账号的 JSON，colorType 为显示颜色
 */
public class LiveChartBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private int type;
    private String content;
    /**
     * json is kept as raw text; nothing in this class parses it, so readers must decode it
     * themselves.
     */
    private String json;
    private int colorType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }
}
