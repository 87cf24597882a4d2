/*
 * Wraps a list of MessageComponment entries with ret and msg, exposing only the list through
 * getData.
 */
package com.alrenix.userpublicnumber.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 消息列表
 */
public class MessageList implements Serializable {
    private static final long serialVersionUID = 1L;
    private int ret;
    private String msg;
    private List<MessageComponment> data;

    public List<MessageComponment> getData() {
        return data;
    }
}
