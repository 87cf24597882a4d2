package com.alrenix.userpublicnumber.bean;

/**
 * A paid bullet comment (danmaku) in a chat room, shown as a line and floating over the video.
 * content is the comment, mType its colour type, extra the sender's account as JSON.
 */
public class WJTANGMUMessage extends WJMessage {
    public WJTANGMUMessage(String content, int mType, String extra) {
        // Written under the JSON key mType; a missing colour type reads back as 0.
        super("mType", content, mType, extra);
    }

    public WJTANGMUMessage(byte[] data) {
        super("mType", data);
    }

    public int getmType() {
        return getType();
    }
}
