package com.alrenix.userpublicnumber.bean;

/**
 * A chat room system line about a viewer's action (mType 1: followed the host, 2: shared the live
 * show), shown in its own colour. content is the line shown, extra the sender's account as JSON.
 */
public class WJCustomerMessage extends WJMessage {
    public WJCustomerMessage(String content, int mType, String extra) {
        // Written under the JSON key mType, the same key the like and bullet comment messages use.
        super("mType", content, mType, extra);
    }

    public WJCustomerMessage(byte[] data) {
        super("mType", data);
    }

    public int getmType() {
        return getType();
    }
}
