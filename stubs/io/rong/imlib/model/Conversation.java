// Stand-in for the RongCloud IM SDK's Conversation model: only its ConversationType, the kinds of
// conversation the app names.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE,
        CHATROOM,
        PUBLIC_SERVICE,
        APP_PUBLIC_SERVICE
    }
}
