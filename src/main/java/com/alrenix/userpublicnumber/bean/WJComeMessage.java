package com.alrenix.userpublicnumber.bean;

/**
 * A chat room notice that a viewer came in or left (comeType 0: came in, 1: left; the host's
 * closing notice is sent with 1 too). content is the line shown, extra the sender's account as JSON.
 */
public class WJComeMessage extends WJMessage {
    public WJComeMessage(String content, int comeType, String extra) {
        // The type goes under the JSON key comeType; sender and receiver must use the same key.
        super("comeType", content, comeType, extra);
    }

    public WJComeMessage(byte[] data) {
        super("comeType", data);
    }

    public int getComeType() {
        return getType();
    }
}
