package com.alrenix.userpublicnumber.bean;

/**
 * A gift sent in a chat room. content is the gift's name, giftType which gift it is (it picks the
 * icon and animation), extra the sender's account as JSON.
 */
public class WJGIFTMessage extends WJMessage {
    public WJGIFTMessage(String content, int giftType, String extra) {
        // Stored under the JSON key giftType; a received gift without that key reads as giftType
        // 0.
        super("giftType", content, giftType, extra);
    }

    public WJGIFTMessage(byte[] data) {
        super("giftType", data);
    }

    public int getGiftType() {
        return getType();
    }
}
