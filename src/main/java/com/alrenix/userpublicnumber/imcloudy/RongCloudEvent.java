/*
 * Registers one event object with the instant-messaging SDK so that it answers user-info lookups,
 * receive and send callbacks, connection changes, push arrivals, and clicks in conversations and
 * the conversation list. init must run first: it builds the single instance, whose constructor
 * sets the user-info provider and the click listeners. setOtherListener then attaches the receive,
 * send and connection listeners and the private-chat input extensions. User info arrives
 * asynchronously: getUserInfo fires an HTTP request, and the shared response handler later writes
 * the first returned account into the SDK cache. A portrait click chains an account lookup and an
 * attention check before opening the user home screen. Being kicked offline goes through a handler
 * that logs out and opens the offline screen.
 */
package com.alrenix.userpublicnumber.imcloudy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baijiahulian.common.crop.PhotoPreviewActivity;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.MediaInfo;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.photo.PhotoCollectionsProvider;
import com.alrenix.userpublicnumber.ui.AccountOffLineActivity;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongIMClientWrapper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.CameraInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.VoIPInputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;
import io.rong.notification.PushNotificationManager;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 设置了各种事件的Listener
 */

public final class RongCloudEvent implements RongIMClient.OnReceiveMessageListener,
        RongIM.OnSendMessageListener,
        RongIM.UserInfoProvider,
        RongIM.GroupInfoProvider,
        RongIM.ConversationBehaviorListener,
        RongIMClient.ConnectionStatusListener,
        RongIMClient.OnReceivePushMessageListener,
        RongIM.ConversationListBehaviorListener, Handler.Callback {

    //declare context
    private Context mContext;
    //创建单列
    private static RongCloudEvent mRongCloudInstance;
    /**
     * Tag for every log line written by this class.
     */
    private static final String TAG = RongCloudEvent.class.getSimpleName();

    /**
     * The logged-in user, read from the local user table on each portrait click and each offline
     * event. It is null when no row is marked as logged in (isLogin 1).
     */
    private User mUser;

    /**
     * The first local account, set by initNearAccountData. It is never cleared, so an earlier
     * value stays if a later read finds no accounts.
     */
    private AccountInfoBean mLoginAccountInfo;

    /**
     * Double-checked creation of the single instance. Only the context from the first call is
     * kept; later calls with other contexts do nothing.
     */
    public static void init(Context context) {
        if (mRongCloudInstance == null) {
            synchronized (RongCloudEvent.class) {
                if (mRongCloudInstance == null) {
                    // The listeners are registered in the constructor, so they are set only once,
                    // on the first init.
                    mRongCloudInstance = new RongCloudEvent(context);
                }
            }
        }
    }

    /**
     * 融云SDK事件监听处理
     * <p/>
     * 注册相应的监听器,接收私聊、群组、聊天室会话中的消息
     */
    private RongCloudEvent(Context context) {
        mContext = context;
        // Registration happens during construction, so the SDK can call back into this object as
        // soon as init returns.
        initDefaultListener();
    }

    /**
     * 设置用户信息提供者以及会话、会话列表行为的监听器
     */
    private void initDefaultListener() {
        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。
        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        // Asks the SDK to attach the sender's user info to messages.
        RongIM.getInstance().setMessageAttachedUserInfo(true);
    }

    /**
     * 拓展功能以及底层监听融云服务器消息事件
     */
    public void setOtherListener() {
        // Call this through getInstance after init. Before init, getInstance returns null and this
        // call cannot be reached.
        RongIMClientWrapper.setOnReceiveMessageListener(this);//设置接收消息的监听器。
        RongIM.getInstance().setSendMessageListener(this);//设置发送消息的监听器。
        RongIMClientWrapper.setConnectionStatusListener(this);//设置连接状态变化的监听器。

        // The array replaces, rather than adds to, the input extensions for private conversations
        // only. Other conversation types keep the SDK defaults.
        InputProvider.ExtendProvider[] provider = {
                new PhotoCollectionsProvider(RongContext.getInstance()),
                new CameraInputProvider(RongContext.getInstance()),//相机
                new VoIPInputProvider(RongContext.getInstance()),// 语音通话
        };
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, provider);
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        // Builds its own notification for every push. It returns true so the SDK does not also
        // show its default one.
        Log.d(TAG, "onReceived-onPushMessageArrive:" + message.getPushContent());
        PushNotificationManager.getInstance().onReceivePush(message);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        message.getConversationType();
        Uri uri = Uri.parse("rong://" + RongContext.getInstance().getPackageName()).buildUpon()
                .appendPath("conversationlist").build();
        intent.setData(uri);
        Log.d(TAG, "onPushMessageArrive-url:" + uri.toString());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every push and
        // updates it each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(RongContext.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        // Before Honeycomb, Notification.Builder is not available, so the older constructor and
        // setLatestEventInfo are used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            notification = new Notification(RongContext.getInstance().getApplicationInfo().icon, "自定义 notification", System.currentTimeMillis());
            notification.setLatestEventInfo(RongContext.getInstance(), "自定义 title", "这是 Content:" + message.getObjectName(), pendingIntent);
            notification.flags = notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND;
        } else {
            notification = new Notification.Builder(RongContext.getInstance())
                    .setLargeIcon(getAppIcon())
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker("自定义 notification")
                    .setContentTitle("自定义 title")
                    .setContentText("这是 Content:" + message.getObjectName())
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)//点击后消失
                    .setDefaults(Notification.DEFAULT_ALL)//提示音
                    .build();
        }

        NotificationManager mNotificationManager = (NotificationManager) RongContext.getInstance().getSystemService(RongContext.getInstance().NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new push replace the previous notification instead of stacking
        // a new one.
        mNotificationManager.notify(0, notification);

        return true; //不会弹出默认的推送消息
    }

    /**
     * Takes the launcher icon as a bitmap for the large notification icon. The cast expects the
     * icon to load as a BitmapDrawable.
     */
    private Bitmap getAppIcon() {

        BitmapDrawable bitmapDrable = (BitmapDrawable) RongContext.getInstance().getApplicationInfo().loadIcon(RongContext.getInstance().getPackageManager());
        Bitmap appIcon = bitmapDrable.getBitmap();

        return appIcon;
    }


    /**
     * Returns null until init has run once.
     */
    public static RongCloudEvent getInstance() {
        return mRongCloudInstance;
    }

    /**
     * 接收到消息的监听
     *
     * @param message 接收到的消息的实体信息。
     * @param left    还剩余的未接收的消息数，left>=0。
     * @return false 继续走SDK默认流程
     */
    @Override
    public boolean onReceived(io.rong.imlib.model.Message message, int left) {
        //开发者根据自己需求自行处理接收到的消息
        MessageContent messageContent = message.getContent();
        // Only a text message whose extra is exactly "praise" triggers an action. The other
        // branches just cast the content.
        if (messageContent instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) messageContent;
            if (textMessage.getExtra() != null) {
                // The extra is null-checked first because text messages may carry no extra.
                if (textMessage.getExtra().equals("praise")) {
                    Intent intent = new Intent();
                    // Broadcasts a bare intent with this action so that registered receivers can
                    // react to a praise. It carries no message data.
                    intent.setAction("com.alrenix.notifycation.praise");
                    mContext.sendBroadcast(intent);
                }
            }
        } else if (messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
        } else if (messageContent instanceof VoiceMessage) {
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;

        } else if (messageContent instanceof RichContentMessage) {
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;

        } else if (messageContent instanceof InformationNotificationMessage) {
            InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) messageContent;
        } else if (messageContent instanceof ContactNotificationMessage) {
            ContactNotificationMessage contactNotificationMessage = (ContactNotificationMessage) messageContent;
        }
        // Returns false for every message, including a praise text, so the SDK's default receive
        // flow always continues.
        return false;
    }

    /**
     * 发送消息的监听
     *
     * @param message 发送的消息的实体信息。
     * @return 要发送的消息
     */
    @Override
    public io.rong.imlib.model.Message onSend(io.rong.imlib.model.Message message) {
        //开发者根据自己需求自行处理发送的消息
        return message;
    }

    /**
     * 消息在界面上显示之后，无论成功或者失败都会走这个回调
     *
     * @param message      消息的实体信息。
     * @param sentMessageErrorCode 发生的错误码。
     * @return true 不在走后续回调
     */
    @Override
    public boolean onSent(io.rong.imlib.model.Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // For failed sends, each error-code branch is empty, so failures produce no action here.
        if (message.getSentStatus() == io.rong.imlib.model.Message.SentStatus.FAILED) {
            if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)) {
                //开发者根据自己需求自行处理
            } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                //互相不是好友
            }
        }

        MessageContent messageContent = message.getContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
        } else if (messageContent instanceof ImageMessage) {//图片消息
            ImageMessage imageMessage = (ImageMessage) messageContent;
        } else if (messageContent instanceof VoiceMessage) {//语音消息
            VoiceMessage voiceMessage = (VoiceMessage) messageContent;
        } else if (messageContent instanceof RichContentMessage) {//图文消息
            RichContentMessage richContentMessage = (RichContentMessage) messageContent;
        }
        // Returns false for every message, so the SDK's later sent-message callbacks still run.
        return false;
    }


    /**
     * One response handler serves every viewAccount request. Replies for different users are
     * handled independently, in whatever order they arrive.
     */
    AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            // Decodes the body with the platform default charset before Gson parses it into an
            // account list.
            String json = new String(responseBody);
            Gson gson = new Gson();
            AccountComponment accoutList = gson.fromJson(json, AccountComponment.class);
            // 查不到账号时不刷新缓存
            if (accoutList == null || accoutList.getData() == null || accoutList.getData().isEmpty()) {
                return;
            }
            // Only the first account is used. If the reply lists two accounts for a user, the
            // second is ignored.
            AccountInfoBean account = accoutList.getData().get(0);
            // The avatar URI is a fixed base address followed by the head value and then "s.jpg".
            // For head abc, the path ends in abcs.jpg.
            RongIM.getInstance().refreshUserInfoCache(new UserInfo(String.valueOf(account.getUserId()), account.getNickname(), Uri.parse("http://oss.example/" + account.getHead() + "s.jpg")));
            // Besides refreshing through the SDK, the same info is also written straight into the
            // context's user-info cache.
            refreshUserInfo(new UserInfo(String.valueOf(account.getUserId()), account.getNickname(), Uri.parse("http://oss.example/" + account.getHead() + "s.jpg")));

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // On failure it only prints the error. The cache stays unchanged, so the SDK goes on
            // without info for that user.
            error.printStackTrace(System.out);
        }

    };

    /**
     * Sends a GET request with userId as a parameter. The result reaches the shared handler, not
     * the caller.
     */
    public void viewAccount(Context context, String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        WebManager.getInstance(mContext).get("http://api.example/account/viewAccount", params, handler);
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Returns null at once. The real info arrives later, when the handler refreshes the SDK
        // cache.
        viewAccount(mContext, userId);
        return null;
    }

    /**
     * 把用户信息 存入缓存
     *
     * @param userInfo 提供的用户信息类
     * @throws IllegalArgumentException
     */
    private void refreshUserInfo(final UserInfo userInfo) {
        // A null argument throws IllegalArgumentException. The handler always passes a newly built
        // UserInfo.
        if (userInfo == null)
            throw new IllegalArgumentException();
        // The cache write happens only when the SDK context exists. Otherwise the info is silently
        // dropped.
        if (RongContext.getInstance() != null) {
            RongContext.getInstance().getUserInfoCache().put(userInfo.getUserId(), userInfo);
            RongContext.init(mContext);
        }

    }

    /**
     * Returns null for every group id, so the SDK gets no group info from this provider.
     */
    @Override
    public Group getGroupInfo(String s) {
        return null;
    }

    /**
     * 显示用户信息
     */

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, final UserInfo user) {
        // A click on a portrait with no user info does nothing and falls through to the SDK
        // default.
        if (user != null) {

            // Public-service conversations open the service profile, but the account lookup below
            // still runs afterwards.
            if (conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)
                    || conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)) {
                RongIM.getInstance().startPublicServiceProfile(mContext, conversationType, user.getUserId());
            }
            // The logged-in user is read before the async lookup so that the callback can use the
            // user's token.
            mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
            // Of the callback methods, only viewAcount does any work. All the other callbacks are
            // empty.
            WebAccountManager.getInstance(mContext).viewAccount(mContext, user.getUserId(), new IAccountManger() {
                @Override
                public void initUserInfo(UserComponment bean) {

                }

                @Override
                public UserInfo viewAcount(AccountComponment bean) {

                    // An empty or missing account list ends the flow, and no home screen opens.
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        final AccountInfoBean account = bean.getData().get(0);
                        // Loads the local login account synchronously. The attention check needs
                        // both its id and the user's token.
                        initNearAccountData();
                        if (mLoginAccountInfo != null && mUser != null) {
                            intentNearHomeActivity(mLoginAccountInfo, account,mUser);
                        }
                    }


                    return null;
                }

                @Override
                public void searchAccount(AccountComponment bean) {

                }

                @Override
                public void registerSuccess(UserComponment bean) {

                }

                @Override
                public void loginAction(UserComponment bean) {

                }

                @Override
                public void loginOutSuccess() {

                }

                @Override
                public void findPwdWordSuccess() {

                }

                @Override
                public void isExitUserName(ResultBean bean) {

                }

                @Override
                public void pwdModifySuccess() {

                }

                @Override
                public void requestAccountList(AccountComponment bean) {

                }

                @Override
                public void modifyPhotoSuccess(ResultBean resultBean) {

                }

                @Override
                public void editorAccountInfoSuccess(ResultBean resultBean) {

                }

                @Override
                public void uploadHead(ResultBean bean) {

                }

                @Override
                public void editorAccountPhotoSuccess(ResultBean bean) {

                }

                @Override
                public void editBeiZhuName(ResultBean bean) {

                }

                @Override
                public void accountAuthSuccess(UserComponment bean) {

                }

                @Override
                public void accountPayChargeSuccess(PreChargeBean payBean) {

                }

                @Override
                public void getAccountIncome(AccountIncomeComponment bean) {

                }
            });

        }


        // Returns false, so the SDK's default portrait-click handling also runs.
        return false;
    }

    /**
     * Installs a listener on the shared friends manager, replacing any earlier one, and only then
     * sends the attention request. This order lets the reply reach this listener.
     */
    private void intentNearHomeActivity(AccountInfoBean loginAccount, final AccountInfoBean account, User user) {
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
            @Override
            public void getAttentionList(AttentionList attentionList) {

            }

            @Override
            public void getCommandFriendsList(NearAccountComponment serializable) {

            }

            @Override
            public void getFriendTop(NearAccountComponment serializable) {

            }

            @Override
            public void isAttention(ResultBean resultBean) {
                // A ret of 0 gives the extra attention 1. Any other ret gives 0.
                int attenttion = 0;
                if (resultBean.getRet() == 0) {
                    attenttion = 1;
                }

                Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
                Bundle bundle = new Bundle();
                // The clicked account travels as a Serializable in the bundle, and its user id is
                // also passed as a separate extra.
                bundle.putSerializable("account", account);
                intent.putExtra("attention", attenttion);
                intent.putExtra("userId", account.getUserId());
                intent.putExtras(bundle);
                // NEW_TASK is set because mContext may not be an activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }

            @Override
            public void cancelAttentionSuccess() {

            }

            @Override
            public void attentionSuccess(ResultBean resultBean) {

            }

            @Override
            public void getFansList(FansComponment list) {

            }

            @Override
            public void getBlackList(FansComponment fansComponment) {

            }
        });
        // Passes the logged-in user's token, the login account id, and the clicked account's user
        // id and account id.
        WebFriendsManager.getInstance(mContext).isAttention(mContext, user.getWanjiaToken(), loginAccount.getId(), Long.valueOf(account.getUserId()), account.getId());

    }

    private void initNearAccountData() {
        // Only the first local account row becomes the login account.
        List<AccountInfoBean> accountList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountList != null && accountList.size() > 0) {
            mLoginAccountInfo = accountList.get(0);
        }
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Log.e(TAG, "----onUserPortraitLongClick");
        // Returns true, which consumes long-clicks on portraits, so no default action follows.
        return true;
    }


    @Override
    public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
        //当点击消息时会触发此处
        if (message.getContent() instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) message.getContent();
            Uri url = null;
            // Uses the local copy of the image when there is one, and the remote URI otherwise.
            if (imageMessage.getLocalUri() == null) {
                url = imageMessage.getRemoteUri();

            } else {
                url = imageMessage.getLocalUri();
            }
            // Wraps the single image in a one-item list, then converts it to photo entries for the
            // preview screen. The loop therefore always runs once.
            List<MediaInfo> mMediaInfoList = new ArrayList<MediaInfo>();
            MediaInfo bean = new MediaInfo();
            bean.setFilePath(url.toString());
            mMediaInfoList.add(bean);
            List<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
            for (int i = 0; i < mMediaInfoList.size(); i++) {
                MediaInfo mediaInfo = mMediaInfoList.get(i);
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(mediaInfo.getFilePath());
                photoList.add(info);
            }
            PhotoPreviewActivity.launchNewTask(mContext, photoList, 0, 0, 1);
            // Returns false even after launching the preview, so the SDK's default image-click
            // handling also runs.
            return false;
        }

        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context arg0, String arg1) {
        // Returns false, leaving link clicks to the SDK.
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
        // Returns false, leaving message long-clicks to the SDK.
        return false;
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

        // Statuses are matched by their message strings. A plain disconnect does nothing, and only
        // a kick by another client acts.
        if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED.getMessage())) {

        } else if (connectionStatus.getMessage().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT.getMessage())) {
            // The offline work is posted to the handler, so it runs on the handler's thread rather
            // than in this callback.
            mDialogHandler.sendEmptyMessage(0);

        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the single instance. That thread
     * must have a Looper, or construction throws.
     */
    public Handler mDialogHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The logged-in user is re-read here. If no one is logged in, the message is ignored.
            mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
            if (mUser != null) {
                // Logs out on the server with the user's token, then opens the offline screen with
                // type 0.
                WebAccountManager.getInstance(mContext).logout(mContext, mUser.getWanjiaToken());
                Intent i = new Intent(mContext, AccountOffLineActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("type", 0);
                mContext.startActivity(i);

            }
        }
    };

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // As a Handler.Callback it returns false for every message, which lets any handler using
        // it fall through to its own handleMessage.
        return false;
    }

    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returns false, leaving conversation-list portrait clicks to the SDK.
        return false;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        // Returns false, leaving conversation-list portrait long-clicks to the SDK.
        return false;
    }

    //当点击会话列表中内容的时候会触发此方法，重写此方法，开发者可以从Conversation里面获取数据和targetId等参数，可根据需求自定义跳转页面。
    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {

        // Only conversations whose latest content is a contact notification return true, which
        // consumes the click so the SDK does not open them. Text and all other content return
        // false.
        MessageContent messageContent = uiConversation.getMessageContent();
        if (messageContent instanceof TextMessage) {//文本消息
            TextMessage textMessage = (TextMessage) messageContent;
        } else if (messageContent instanceof ContactNotificationMessage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
        // Returns false, leaving conversation long-clicks to the SDK default.
        return false;
    }

}
