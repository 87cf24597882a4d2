package com.alrenix.userpublicnumber.bean;

/**
 * A like (heart) sent in a chat room. mType 1 marks the sender's first like, which also shows a chat
 * line; later likes only show a heart. content is the line (empty for the default text), extra the
 * sender's account as JSON.
 */
public class WJLikeMessage extends WJMessage {
    public WJLikeMessage(String content, int mType, String extra) {
        // A missing mType key reads back as 0, which is not the first-like mark of 1.
        super("mType", content, mType, extra);
    }

    public WJLikeMessage(byte[] data) {
        super("mType", data);
    }

    public int getmType() {
        return getType();
    }
}
