package com.alrenix.userpublicnumber.bean;

/**
 * The app's own text message: content is the text, extra the sender's account as JSON. It is
 * registered with the IM service at login so that one received can be read; the app sends its chat
 * lines as the IM service's TextMessage.
 */
public class WJTextMessage extends WJMessage {
    public WJTextMessage(String content, String extra) {
        // No type key, so only content and extra are written and the 0 is never sent.
        super(null, content, 0, extra);
    }

    public WJTextMessage(byte[] data) {
        super(null, data);
    }
}
