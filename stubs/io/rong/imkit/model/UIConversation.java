// Stand-in for the RongCloud IM kit's UIConversation: a row of the kit's conversation list, of
// which the app reads the last message's body. There is no conversation list here; whoever shows
// one makes these.
package io.rong.imkit.model;

import io.rong.imlib.model.MessageContent;

public class UIConversation {

    private MessageContent messageContent;

    public UIConversation(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }
}
