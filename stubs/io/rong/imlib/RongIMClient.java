// Stand-in for the RongCloud IM SDK's client (RongIMClient): the app's one connection to the IM
// service, here to the in-process InProcessImServer. It connects with a token the server issued,
// reports its connection status to the listener set on it, joins and quits chat rooms, sends
// messages and hands the messages it receives to its receive listener. Callbacks and listeners
// run on the main thread, in the order their events happened.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class RongIMClient {

    private static final String TAG = "RongIMClient";

    /**
     * The SDK's codes also carry a numeric value through getValue, which these lack.
     */
    public enum ErrorCode {
        NOT_CONNECTED("not connected to the IM service"),
        NOT_IN_CHATROOM("not a member of this chat room"),
        UNKNOWN_MESSAGE_TYPE("message type not registered"),
        PARAMETER_ERROR("missing conversation target or message content");

        private final String message;

        ErrorCode(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        /** The token is not one the IM server issued. */
        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    /** Told, by message id, whether a sent message reached the server. */
    public abstract static class SendMessageCallback {
        public abstract void onError(Integer messageId, ErrorCode errorCode);

        public abstract void onSuccess(Integer messageId);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many more messages of the same batch follow this one
         */
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(io.rong.notification.PushNotificationMessage message);
    }

    public interface ConnectionStatusListener {

        /**
         * The SDK has more statuses, such as NETWORK_UNAVAILABLE, and each also carries a numeric
         * value.
         */
        enum ConnectionStatus {
            CONNECTED("connected"),
            CONNECTING("connecting"),
            DISCONNECTED("disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT("the user logged in on another device");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onChanged(ConnectionStatus status);
    }

    private static RongIMClient sInstance;
    private static final Map<String, Class<? extends MessageContent>> sMessageTypes =
            new HashMap<String, Class<? extends MessageContent>>();
    private static OnReceiveMessageListener sReceiveMessageListener;
    private static ConnectionStatusListener sConnectionStatusListener;

    static {
        // Built-in bodies are keyed by class name, where the SDK keys each by its MessageTag
        // object name, such as RC:TxtMsg.
        sMessageTypes.put(TextMessage.class.getName(), TextMessage.class);
        sMessageTypes.put(ImageMessage.class.getName(), ImageMessage.class);
        sMessageTypes.put(VoiceMessage.class.getName(), VoiceMessage.class);
        sMessageTypes.put(RichContentMessage.class.getName(), RichContentMessage.class);
        sMessageTypes.put(InformationNotificationMessage.class.getName(), InformationNotificationMessage.class);
        sMessageTypes.put(ContactNotificationMessage.class.getName(), ContactNotificationMessage.class);
    }

    private String mConnectedUserId;
    private volatile ConnectionStatusListener.ConnectionStatus mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    /**
     * Lets messages of this body type be received: the type needs a public constructor that reads
     * back the bytes its encode() writes.
     */
    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        // Only the byte[] constructor is checked, while the SDK rejects a class that lacks its
        // MessageTag annotation.
        try {
            type.getConstructor(byte[].class);
        } catch (NoSuchMethodException e) {
            throw new AnnotationNotFoundException(type.getName() + " has no public constructor taking its encoded bytes");
        }
        synchronized (sMessageTypes) {
            sMessageTypes.put(type.getName(), type);
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    /**
     * Connects as the user the IM server issued this token to. A token the server did not issue
     * gets onTokenIncorrect. Connecting as another user first leaves the previous user's chat
     * rooms.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        getInstance().doConnect(token, callback);
    }

    private void doConnect(String token, final ConnectCallback callback) {
        // Nothing has to be initialised first here, while the SDK's connect needs init with an app
        // key.
        final String userId = InProcessImServer.userIdForToken(token);
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        synchronized (this) {
            if (mConnectedUserId != null && !mConnectedUserId.equals(userId)) {
                InProcessImServer.quitAllChatRooms(mConnectedUserId);
            }
            mConnectedUserId = userId;
        }
        if (userId == null) {
            changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    /** Test hook: the status last reported to the connection status listener. */
    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mStatus;
    }

    /**
     * Ends the connection and leaves every chat room. With no push channel in-process,
     * isReceivePush changes nothing.
     */
    public void disconnect(boolean isReceivePush) {
        synchronized (this) {
            if (mConnectedUserId != null) {
                InProcessImServer.quitAllChatRooms(mConnectedUserId);
            }
            mConnectedUserId = null;
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * Joins the chat room, then receives its last messageCount messages (none for 0 or less).
     */
    public void joinChatRoom(final String chatRoomId, final int messageCount, final OperationCallback callback) {
        final String userId = getConnectedUserId();
        if (userId == null || chatRoomId == null || chatRoomId.length() == 0) {
            final ErrorCode code = userId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(code);
                    }
                }
            });
            return;
        }
        InProcessImServer.joinChatRoom(chatRoomId, userId);
        // A count of 0 or less gives no history here, while the SDK gives none only for -1, ten
        // messages for 0, and at most 50.
        List<InProcessImServer.Record> history = InProcessImServer.lastChatRoomMessages(chatRoomId, messageCount);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        if (!history.isEmpty()) {
            deliver(history);
        }
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        String userId = getConnectedUserId();
        if (userId == null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(ErrorCode.NOT_CONNECTED);
                    }
                }
            });
            return;
        }
        InProcessImServer.quitChatRoom(chatRoomId, userId);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Sends the message: resultCallback first gets the message as created, then sendCallback
     * whether it reached the server (the message's status turns SENT or FAILED). It fails when not
     * connected, when the body's type is not registered, or for a chat room not joined.
     * pushContent and pushData would go to offline receivers' pushes, which don't exist in-process.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback sendCallback,
                            final ResultCallback<Message> resultCallback) {
        String userId = getConnectedUserId();
        final int messageId = InProcessImServer.nextMessageId();
        final Message message = new Message(messageId, type, targetId, userId, content, Message.SentStatus.SENDING);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (resultCallback != null) {
                    resultCallback.onSuccess(message);
                }
            }
        });

        ErrorCode error = null;
        if (userId == null) {
            error = ErrorCode.NOT_CONNECTED;
        } else if (type == null || targetId == null || content == null) {
            error = ErrorCode.PARAMETER_ERROR;
        } else if (!isRegistered(content.getClass())) {
            error = ErrorCode.UNKNOWN_MESSAGE_TYPE;
        } else if (type == Conversation.ConversationType.CHATROOM && !InProcessImServer.isInChatRoom(targetId, userId)) {
            error = ErrorCode.NOT_IN_CHATROOM;
        }
        if (error != null) {
            final ErrorCode code = error;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    message.setSentStatus(Message.SentStatus.FAILED);
                    if (sendCallback != null) {
                        sendCallback.onError(messageId, code);
                    }
                }
            });
            return;
        }

        InProcessImServer.post(new InProcessImServer.Record(messageId, type, targetId, userId, content));
        runOnMain(new Runnable() {
            @Override
            public void run() {
                message.setSentStatus(Message.SentStatus.SENT);
                if (sendCallback != null) {
                    sendCallback.onSuccess(messageId);
                }
            }
        });
    }

    synchronized String getConnectedUserId() {
        return mConnectedUserId;
    }

    /** Another device took over this user's connection. */
    void kickedOffline() {
        synchronized (this) {
            if (mConnectedUserId != null) {
                InProcessImServer.quitAllChatRooms(mConnectedUserId);
            }
            mConnectedUserId = null;
        }
        changeStatus(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
    }

    /** Drops the connection without telling the status listener (the server started over). */
    synchronized void dropConnection() {
        mConnectedUserId = null;
        mStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    }

    /**
     * Hands the messages to the receive listener one by one, each read back into its registered
     * body type; one of a type not registered here is dropped.
     */
    void deliver(final List<InProcessImServer.Record> records) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < records.size(); i++) {
                    InProcessImServer.Record record = records.get(i);
                    MessageContent content = decode(record);
                    if (content == null) {
                        continue;
                    }
                    Message message = new Message(record.messageId, record.conversationType, record.targetId,
                            record.senderUserId, content, Message.SentStatus.RECEIVED);
                    OnReceiveMessageListener listener = sReceiveMessageListener;
                    if (listener != null) {
                        listener.onReceived(message, records.size() - 1 - i);
                    }
                }
            }
        });
    }

    static MessageContent decode(InProcessImServer.Record record) {
        Class<? extends MessageContent> type;
        synchronized (sMessageTypes) {
            type = sMessageTypes.get(record.objectName);
        }
        if (type == null) {
            Log.w(TAG, "dropped a message of unregistered type " + record.objectName);
            return null;
        }
        try {
            Constructor<? extends MessageContent> constructor = type.getConstructor(byte[].class);
            return constructor.newInstance((Object) record.data);
        } catch (Exception e) {
            Log.w(TAG, "could not read a message of type " + record.objectName, e);
            return null;
        }
    }

    private static boolean isRegistered(Class<?> type) {
        synchronized (sMessageTypes) {
            return sMessageTypes.get(type.getName()) == type;
        }
    }

    private void changeStatus(final ConnectionStatusListener.ConnectionStatus status) {
        mStatus = status;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                ConnectionStatusListener listener = sConnectionStatusListener;
                if (listener != null) {
                    listener.onChanged(status);
                }
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
