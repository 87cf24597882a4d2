// Stand-in for the RongCloud IM SDK's RichContentMessage: a picture-and-text body. The app only tells it apart
// from other bodies (instanceof) and reads nothing from it, so it carries no fields; the in-process
// IM server carries it as an empty JSON object.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    /**
     * Reads back what encode wrote (nothing to read).
     */
    public RichContentMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes();
    }
}
