// Stand-in for the RongCloud IM SDK's PushNotificationMessage: a push the IM service sends for a
// message while the app is not connected: the conversation type, the message type's name and the
// text to show. In-process there is no push channel; whoever simulates a push makes these.
package io.rong.notification;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {

    private Conversation.ConversationType conversationType;
    private String objectName;
    private String pushContent;

    public PushNotificationMessage(Conversation.ConversationType conversationType, String objectName, String pushContent) {
        this.conversationType = conversationType;
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPushContent() {
        return pushContent;
    }
}
