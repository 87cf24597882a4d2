// Stand-in for the RongCloud IM server, running in the app's own process: it issues the IM tokens
// that connect a user, keeps chat room membership and each room's messages, and delivers a sent
// message to the connected RongIMClient when that client is one of its receivers (a member of the
// chat room, or the other user of a private chat), never back to its sender. Message bodies
// travel as the bytes their encode() writes and are read back by the receiver through the types
// registered with RongIMClient.registerMessageType.
//
// The public static methods are the hooks for what the real service does outside this app: the
// backend stand-in calls issueToken when it hands a user the IM token of a login reply, and a test
// can send as another user (sendAs), signal that another device logged in as the connected user
// (kickOffline), read a room's messages and members, and start over (reset).
package io.rong.imlib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public final class InProcessImServer {

    /** One message as the server keeps and carries it. */
    static final class Record {
        final int messageId;
        final Conversation.ConversationType conversationType;
        final String targetId;
        final String senderUserId;
        final String objectName;
        final byte[] data;

        Record(int messageId, Conversation.ConversationType conversationType, String targetId,
               String senderUserId, MessageContent content) {
            this.messageId = messageId;
            this.conversationType = conversationType;
            this.targetId = targetId;
            this.senderUserId = senderUserId;
            // Bodies are tagged by class name, where the real service carries the object name from
            // the body's MessageTag.
            this.objectName = content.getClass().getName();
            this.data = content.encode();
        }
    }

    private static final Map<String, String> sTokens = new HashMap<String, String>();
    private static final Map<String, Set<String>> sRoomMembers = new HashMap<String, Set<String>>();
    private static final Map<String, List<Record>> sRoomMessages = new HashMap<String, List<Record>>();
    private static int sNextMessageId = 1;

    private InProcessImServer() {
    }

    /**
     * Issues a new IM token for the user; RongIMClient.connect with it connects as that user.
     * A user may hold several tokens.
     */
    public static synchronized String issueToken(String userId) {
        if (userId == null || userId.length() == 0) {
            throw new IllegalArgumentException("userId");
        }
        String token = UUID.randomUUID().toString();
        sTokens.put(token, userId);
        return token;
    }

    /**
     * Another user sends a message: it is kept like any other and delivered to the connected
     * client if that client is a receiver. A chat room message joins the sender to the room.
     */
    public static void sendAs(String senderUserId, Conversation.ConversationType type, String targetId,
                              MessageContent content) {
        Record record;
        synchronized (InProcessImServer.class) {
            if (type == Conversation.ConversationType.CHATROOM) {
                members(targetId).add(senderUserId);
            }
            record = new Record(nextMessageId(), type, targetId, senderUserId, content);
        }
        post(record);
    }

    /**
     * Another device logged in as this user: a client connected as the user is dropped with
     * KICKED_OFFLINE_BY_OTHER_CLIENT.
     */
    public static void kickOffline(String userId) {
        RongIMClient client = RongIMClient.getInstance();
        if (userId != null && userId.equals(client.getConnectedUserId())) {
            client.kickedOffline();
        }
    }

    /**
     * The messages sent to the chat room so far, oldest first, each read back into its body type
     * (those of an unregistered type are left out).
     */
    public static List<Message> getChatRoomMessages(String roomId) {
        List<Record> records;
        synchronized (InProcessImServer.class) {
            List<Record> kept = sRoomMessages.get(roomId);
            records = kept == null ? new ArrayList<Record>() : new ArrayList<Record>(kept);
        }
        List<Message> messages = new ArrayList<Message>();
        for (Record record : records) {
            MessageContent content = RongIMClient.decode(record);
            if (content != null) {
                messages.add(new Message(record.messageId, record.conversationType, record.targetId,
                        record.senderUserId, content, Message.SentStatus.SENT));
            }
        }
        return messages;
    }

    public static synchronized Set<String> getChatRoomMembers(String roomId) {
        Set<String> members = sRoomMembers.get(roomId);
        return members == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(members);
    }

    /**
     * Forgets every token, room and message and drops the client's connection (no listener is
     * told).
     */
    public static void reset() {
        synchronized (InProcessImServer.class) {
            sTokens.clear();
            sRoomMembers.clear();
            sRoomMessages.clear();
            sNextMessageId = 1;
        }
        RongIMClient.getInstance().dropConnection();
    }

    static synchronized String userIdForToken(String token) {
        return token == null ? null : sTokens.get(token);
    }

    static synchronized int nextMessageId() {
        return sNextMessageId++;
    }

    static synchronized void joinChatRoom(String roomId, String userId) {
        members(roomId).add(userId);
    }

    static synchronized void quitChatRoom(String roomId, String userId) {
        Set<String> members = sRoomMembers.get(roomId);
        if (members != null) {
            members.remove(userId);
        }
    }

    static synchronized void quitAllChatRooms(String userId) {
        for (Set<String> members : sRoomMembers.values()) {
            members.remove(userId);
        }
    }

    static synchronized boolean isInChatRoom(String roomId, String userId) {
        Set<String> members = sRoomMembers.get(roomId);
        return members != null && members.contains(userId);
    }

    /**
     * The last count messages of the room, oldest first.
     */
    static synchronized List<Record> lastChatRoomMessages(String roomId, int count) {
        List<Record> kept = sRoomMessages.get(roomId);
        if (kept == null || count <= 0) {
            return new ArrayList<Record>();
        }
        return new ArrayList<Record>(kept.subList(Math.max(0, kept.size() - count), kept.size()));
    }

    /**
     * Keeps a sent message and hands it to the connected client when that client receives it.
     */
    static void post(Record record) {
        boolean toClient;
        RongIMClient client = RongIMClient.getInstance();
        String clientUserId = client.getConnectedUserId();
        synchronized (InProcessImServer.class) {
            toClient = clientUserId != null && !clientUserId.equals(record.senderUserId);
            if (record.conversationType == Conversation.ConversationType.CHATROOM) {
                List<Record> kept = sRoomMessages.get(record.targetId);
                if (kept == null) {
                    kept = new ArrayList<Record>();
                    sRoomMessages.put(record.targetId, kept);
                }
                kept.add(record);
                toClient = toClient && members(record.targetId).contains(clientUserId);
            } else if (record.conversationType == Conversation.ConversationType.PRIVATE) {
                // Private messages are never kept, so one sent to a user not connected now is
                // lost; the real service holds it for that user's next connection.
                toClient = toClient && clientUserId.equals(record.targetId);
            } else {
                // Public service accounts are not run by this server: nobody receives these.
                toClient = false;
            }
        }
        if (toClient) {
            List<Record> one = new ArrayList<Record>();
            one.add(record);
            client.deliver(one);
        }
    }

    private static Set<String> members(String roomId) {
        Set<String> members = sRoomMembers.get(roomId);
        if (members == null) {
            members = new LinkedHashSet<String>();
            sRoomMembers.put(roomId, members);
        }
        return members;
    }
}
