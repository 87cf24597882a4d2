// Stand-in for the RongCloud IM SDK's InformationNotificationMessage: a grey information line in a conversation. The app only tells it apart
// from other bodies (instanceof) and reads nothing from it, so it carries no fields; the in-process
// IM server carries it as an empty JSON object.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {

    /**
     * Reads back what encode wrote (nothing to read).
     */
    public InformationNotificationMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}
