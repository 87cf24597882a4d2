// Stand-in for the RongCloud IM kit's RongIM: the kit's entry point over the IM client. It keeps
// the user info provider and the kit's user info cache (RongContext), passes received messages to
// the app's receive listeners, connects and disconnects through RongIMClient, and keeps the
// listeners and "more" panel entries that the kit's screens would use. There are no kit screens
// here: starting a private chat or a public service profile sends the kit's view intent only when
// something on the device handles it, and otherwise does nothing.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final String TAG = "RongIM";

    public enum SentMessageErrorCode {
        NOT_IN_DISCUSSION,
        NOT_IN_GROUP,
        NOT_IN_CHATROOM,
        REJECTED_BY_BLACKLIST
    }

    public interface UserInfoProvider {
        /** The user's info, or null when it is not known yet. */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    /** Told about messages sent from the kit's conversation screens. */
    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** Told about taps in the kit's conversation screen. */
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    /** Told about taps in the kit's conversation list. */
    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);
    }

    private static RongIM sInstance;

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    /**
     * These two are kept but never called, as no kit screens exist here; the real kit calls them
     * on taps.
     */
    private static ConversationBehaviorListener sConversationBehaviorListener;
    private static ConversationListBehaviorListener sConversationListBehaviorListener;
    private static RongIMClient.OnReceiveMessageListener sReceiveMessageListener;
    private static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> sExtendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    private boolean mMessageAttachedUserInfo;
    private OnSendMessageListener mSendMessageListener;

    private RongIM() {
    }

    /**
     * Sets up the kit: its context and the receiving of messages. getInstance is null before.
     */
    public static synchronized void init(Context context) {
        RongContext.init(context);
        if (sInstance == null) {
            sInstance = new RongIM();
        }
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                return dispatchReceived(message, left);
            }
        });
    }

    public static synchronized RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * @param isCacheUserInfo whether what the provider answers goes into the kit's user info cache,
     *                        so the provider is not asked again for that user
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        sConversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        sConversationListBehaviorListener = listener;
    }

    /**
     * Called for every received message, next to the one set with
     * RongIMClientWrapper.setOnReceiveMessageListener. A later call replaces the listener.
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /** Replaces the "more" panel entries of this conversation type's screens. */
    public static void resetInputExtensionProvider(Conversation.ConversationType conversationType,
                                                   InputProvider.ExtendProvider[] providers) {
        synchronized (sExtendProviders) {
            sExtendProviders.put(conversationType, providers);
        }
    }

    /** Whether messages sent from the kit's screens carry the sender's user info. */
    public void setMessageAttachedUserInfo(boolean attached) {
        mMessageAttachedUserInfo = attached;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        // Kept but never called here; the real kit calls it for each message its screens send.
        mSendMessageListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongContext context = RongContext.getInstance();
        if (context != null && userInfo != null && userInfo.getUserId() != null) {
            context.getUserInfoCache().put(userInfo.getUserId(), userInfo);
        }
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    public void disconnect(boolean isReceivePush) {
        RongIMClient.getInstance().disconnect(isReceivePush);
    }

    /** Disconnects and stops pushes for this user. */
    public void logout() {
        RongIMClient.getInstance().disconnect(false);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title).build();
        startKitScreen(context, uri);
    }

    public void startPublicServiceProfile(Context context, Conversation.ConversationType conversationType, String targetId) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("publicServiceProfile")
                .appendPath(conversationType.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).build();
        startKitScreen(context, uri);
    }

    private static void startKitScreen(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            Log.i(TAG, "no screen handles " + uri);
            return;
        }
        context.startActivity(intent);
    }

    /**
     * The kit's own handling of a received message: the sender's info is looked up (cache, then
     * the provider) as the kit would to show the message, then the app's listeners get it.
     */
    private static boolean dispatchReceived(Message message, int left) {
        String senderUserId = message.getSenderUserId();
        RongContext context = RongContext.getInstance();
        UserInfoProvider provider = sUserInfoProvider;
        if (senderUserId != null && context != null && provider != null
                && !context.getUserInfoCache().containsKey(senderUserId)) {
            UserInfo userInfo = provider.getUserInfo(senderUserId);
            if (userInfo != null && sCacheUserInfo) {
                context.getUserInfoCache().put(senderUserId, userInfo);
            }
        }
        boolean handled = false;
        RongIMClient.OnReceiveMessageListener kitListener = sReceiveMessageListener;
        if (kitListener != null) {
            handled = kitListener.onReceived(message, left);
        }
        RongIMClient.OnReceiveMessageListener wrapperListener = RongIMClientWrapper.getOnReceiveMessageListener();
        if (wrapperListener != null) {
            handled = wrapperListener.onReceived(message, left) || handled;
        }
        return handled;
    }
}
