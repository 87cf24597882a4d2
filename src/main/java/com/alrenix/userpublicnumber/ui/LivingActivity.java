/*
 * Runs the host side of a live broadcast: a camera preview pushed as a stream through KSYStreamer,
 * a RongIM chat room whose messages feed the chat list, floating hearts, gift banners, a viewer
 * count, and overlay panels for contributors and viewer profiles. onCreate reads the launch
 * intent, binds views, joins the chat room, configures the streamer and schedules the first stream
 * start; later steps depend on fields set by earlier ones. Streamer status codes reach the UI
 * through mHandler, which drives the countdown images and the auto start. Chat callbacks hand work
 * to mUpdateChartHandler and mShowLovetHandler, and the displayed count is updated once a second
 * by mPeolpleCountHandler. Ending the broadcast goes through videoStop on the WebVideoLive
 * manager, whose callback sends a leave message, quits the room and opens the completion screen.
 */
package com.alrenix.userpublicnumber.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ralviria.recordlib.service.core.KSYStreamer;
import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.stats.OnLogEventListener;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.util.audio.OnNoiseSuppressionListener;
import com.ralviria.recordlib.service.util.audio.OnProgressListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.GiftsListAdapter;
import com.alrenix.userpublicnumber.adapter.LiveAccountHomeAdapter;
import com.alrenix.userpublicnumber.adapter.LiveChartAdapter;
import com.alrenix.userpublicnumber.adapter.VideoUsersAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountContributionBean;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.LiveChartBean;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.PhoneDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.ILiveManager;
import com.alrenix.userpublicnumber.impl.IShare;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.utils.GiftShowManager;
import com.alrenix.userpublicnumber.utils.ToolUtils;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.webmamager.WebVideoLive;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as the listener for several web managers and adapters (live control, network status, gift
 * list, video users, gift sending, panel dismiss). Each manager is given `this` just before a
 * request, so callbacks arrive here and act on the views and counters held below.
 */
public class LivingActivity extends BaseActivity implements View.OnClickListener,ILiveManager,AdapterView.OnItemClickListener,IListenerNetWorkStatus,GiftsListAdapter.IGiftsListListener,LiveAccountHomeAdapter.IListenerGiftListClick
,IShare,GiftShowManager.IListenerSendGift,VideoUsersAdapter.IVideoUsersListener,LiveAccountHomeAdapter.IDismiss{

    private static final String TAG = "CameraActivity";
    /**
     * Keys of the launch intent's extras. initBuilder reads each of them with a default, so a
     * missing extra leaves the matching streamer setting at the builder's own value.
     */
    public static final String URL = "url";
    public static final String FRAME_RATE = "framerate";
    public static final String VIDEO_BITRATE = "video_bitrate";
    public static final String AUDIO_BITRATE = "audio_bitrate";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String ENCDODE_METHOD = "ENCDODE_METHOD";
    public static final String EncodeWithHEVC = "encode_with_hevc";
    public static final String SHOW_DEBUGINFO = "SHOW_DEBUGINFO";
    public static final String MUTE_AUDIO = "mute_audio";
    public static final String MANUAL_FOCUS = "manual_focus";

    /**
     * When true, the streamer starts as soon as its status callback reports code 1000, not only
     * through the three-second delayed start.
     */
    public static final String START_ATUO = "start_auto";
    public static final String AUDIO_MIX = "audio_mix";
    public static final String FRONT_CAMERA_MIRROR = "front_camera_mirror";
    public static final String LANDSCAPE = "landscape";

    public static final String TEST_SW_FILTER = "testSWFilterInterface";

    private GLSurfaceView mCameraPreview;
    private ImageView mIvCameraSwitch;
    private boolean recording = false;
    private boolean isFlashOpened = false;
    private boolean startAuto = false;
    private boolean audio_mix = false;
    /**
     * Set in onResume and cleared in onPause; volatile because the reconnect loop on
     * executorService reads it from its own thread and only retries while the screen is in front.
     */
    private volatile boolean mAcitivityResumed = false;
    private KSYStreamer mStreamer;
    /**
     * Replaced in initBuilder: hardware when PhoneDAO lists the device model, otherwise whatever
     * the intent put under ENCDODE_METHOD.
     */
    private KSYStreamerConfig.ENCODE_METHOD encode_method =  KSYStreamerConfig.ENCODE_METHOD.SOFTWARE;
    private boolean isSupportHardWare;
    /**
     * Single thread, so reconnect loops submitted by mOnErrorListener run one after another, never
     * two at once; shutdownNow in onDestroy interrupts the one that is sleeping.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private String mUrl;
    private boolean testSWFilterInterface;
    private Context mContext;
    private WJListView mLvOtherList;
    private PullToRefreshListView mLvNearBlog;
    private GiftShowManager mGiftShowManger;
    private ImageView mIvCountDown;
    private RelativeLayout mLLGiftContainer;
    private View mViewIncludeGiftList;
    private LinearLayout mLLAccountHome;
    private LinearLayout mLLGongxianBang;
    private ImageView mIvTopRight;
    private ImageView mIvTopMiddle;
    private ImageView mIvTopLeft;
    private TextView mTvOnlineCount;
    private ListView mLvDiscussContent;
    private RoundImageView mIvPhoto;
    private ImageView mIvClose;
    private LiveChartAdapter mLiveChartAdapter;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private RelativeLayout mRlMain;
    /**
     * Seven heart images indexed 0 to 6; showLoveView picks one at random with nextInt(7), so the
     * array length and that bound must stay equal.
     */
    private Drawable[] mDrawables;
    /**
     * Pixel size of the display, read once in onCreate before initLoveView, which uses it for the
     * heart margins and path points.
     */
    private int mScreenWidth,mScreenHeight;
    /**
     * Intrinsic size of the blue heart; every heart shares these layout params, so all seven
     * images are drawn at this size.
     */
    private int suijiwidth, suijiheigh;
    private Random random = new Random();
    private Drawable mDrawableBlue,mDrawableRed,mDrawableGreen,mDrawableOrange,mDrawableSkyblue,mDrawablePink,
            mDrawableyellow;
    /**
     * One LayoutParams object shared by every heart view; the start position comes from its left
     * and bottom margins before the animator moves the view.
     */
    private RelativeLayout.LayoutParams mDrawableLp;

    private LiveAccountHomeAdapter mLiveAccountHomeAdapter;
    private DisplayImageOptions mOptions;

    private ImageView mIvLoginPhoto;
    private TextView mTvLoginNickName;
    private TextView mTvLoginAccountId;
    private TextView mTvDengJi;
    private TextView mTvGuanZhu;
    private TextView mTvFensi;

    private PopupWindow mPopupWindow;
    private AccountInfoBean mLoginAccountBean;
    private User mLoginUser;

    private HListView mHLvUsersHeadList;
    private VideoUsersAdapter mVideoUsersAdapter;
    /**
     * Viewer avatars for the horizontal list; set by updateVideoUserList from the server and added
     * to at the front by addPeopleHead when a viewer joins.
     */
    private List<AccountInfoBean> mVideoUsersAccountList;
    private int mVideoUserPageSize;

    /**
     * Chat room id from the intent extra "chatRoomId"; used to join in initChartRoom and to send
     * the leave message and quit in videoStop.
     */
    private String mCurrentChatRoomId;
    /**
     * Count of real viewers: starts at the video's total and goes up or down with join and leave
     * messages from the chat room.
     */
    private int mRealPeopleTotle;
    /**
     * Target the displayed count drifts toward; starts at the video's viewer count and is moved by
     * addPeopleCount and deletePeopleCount.
     */
    private int mReferencePeopleCount;


    /**
     * Binds the adapters for the chat list and viewer avatars; must run after initView, because it
     * uses views that initView looks up.
     */
    private void initData()
    {
        // Uses the displayed count, which is 0 at this point, for the first text of the online
        // label.
        String onlinePeopleCount=String.format(mContext.getString(R.string.online_people), mXuniPeopleTotle);
        mTvOnlineCount.setText(onlinePeopleCount);
        // The label's tag holds the count as an Integer; videoStop unboxes it as the viewer total
        // for the completion screen, and the count handler overwrites it every second.
        mTvOnlineCount.setTag(mOnlinePeopleCount);
        mLiveChartAdapter=new LiveChartAdapter(mContext);
        mLvDiscussContent.setAdapter(mLiveChartAdapter);
        mLvDiscussContent.setOnItemClickListener(this);

        // mVideoUsersAccountList may still be null here; the adapter receives the real list later
        // through updateVideoUsersList.
        mVideoUsersAdapter=new VideoUsersAdapter(mContext,mOptionsStyle,mVideoUsersAccountList);
        mHLvUsersHeadList.setAdapter(mVideoUsersAdapter);
        // HListView has its own AdapterView type, so this listener is distinct from the one the
        // activity implements for the chat list.
        mHLvUsersHeadList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                controlPhotoView(parent,view,position,id);
            }
        });
    }


    /**
     * Looks up the overlay and control views and wires their click handlers; the gift list panel
     * starts hidden.
     */
    private void initView()
    {
        mLLGiftContainer=(RelativeLayout)findViewById(R.id.rl_zimu);
        mLLGongxianBang= (LinearLayout) findViewById(R.id.ll_gongxiang_bang);
        mIvCountDown=(ImageView)findViewById(R.id.iv_count_time);
        mLLAccountHome= (LinearLayout) findViewById(R.id.ll_account_home);
        mIvTopLeft=(RoundImageView)findViewById(R.id.iv_toplist_left);
        mIvTopMiddle=(RoundImageView)findViewById(R.id.iv_toplist_mid);
        mIvTopRight=(RoundImageView)findViewById(R.id.iv_toplist_right);
        mTvOnlineCount=(TextView) findViewById(R.id.tv_online_count);
        mViewIncludeGiftList=findViewById(R.id.include_gift_list);
        mLvDiscussContent=(ListView)findViewById(R.id.lv_discuss_content);
        mIvPhoto=(RoundImageView)findViewById(R.id.iv_photo);
        mIvClose=(ImageView)findViewById(R.id.iv_close);
        mCameraPreview = (GLSurfaceView)findViewById(R.id.camera_preview);
        mIvCameraSwitch = (ImageView) findViewById(R.id.iv_switch_camera);
        mHLvUsersHeadList= (HListView) findViewById(R.id.hsv_picture);
        mIvCameraSwitch.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mViewIncludeGiftList.setVisibility(View.GONE);
        mLLGongxianBang.setOnClickListener(this);
        // Any touch on the camera preview closes whichever overlay panel is open.
        mCameraPreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View showView=getSmallVisiableView();
                if(showView!=null)
                {
                    setAllSmallGone(showView);
                }
                // Returning false lets the preview still receive the rest of the touch event.
                return false;
            }
        });
    }


    /**
     * Loads the logged-in user and its first stored account; mLoginAccountBean stays at its
     * previous value when the account table returns nothing.
     */
    private void initAccountData()
    {
        // Selects the user whose login flag is 1.
        mLoginUser= UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        // Only the first row is used as the host's own account.
        List<AccountInfoBean> accountInfoBeanList= AccountDAO.getInstance(mContext).selectAccountByUserId();
        if(accountInfoBeanList!=null&&accountInfoBeanList.size()!=0)
        {
            mLoginAccountBean=accountInfoBeanList.get(0);
        }
    }

    /**
     * Loads the host's avatar into the round photo view at 60 by 60 pixels; needs initAccountData
     * to have set mLoginAccountBean first.
     */
    private void initAccountPhoto()
    {
        ImageLoader.getInstance().displayImage("http://files.example/"+mLoginAccountBean.getHead(),new ImageViewAware(mIvPhoto),mOptionsStyle,new ImageSize(60,60),null,null );
    }


    /**
     * Toggles the stream: stops and clears recording when live, otherwise starts and turns on
     * reverb. Either call may return false, which only logs and leaves recording unchanged.
     */
    private void startLive()
    {
         // When audio mixing is enabled, mixing is stopped only after stopStream succeeds.
         if (recording) {
            if(mStreamer.stopStream()) {
            if(audio_mix){
                mStreamer.stopMixMusic();
            }
            recording = false;
        }else{
            Log.e(TAG, "操作太频繁");
        }
    } else {
            // On success, reverb is switched on at level 4 for the new stream.
            if (mStreamer.startStream()) {
            recording = true;
            mStreamer.setEnableReverb(true);
            mStreamer.setReverbLevel(4);
        }else{
            Log.e(TAG, "操作太频繁");
        }
    }

    }


    /**
     * Returns a random number from min to max inclusive, when max is above 0 and not below min.
     */
    public int randomOnlinePeople(int maxCount,int minCount)
    {
        int max=maxCount;
        int min=minCount;
        Random random = new Random();
        // Example: max 100 and min 50 give nextInt(100) in 0..99, taken modulo 51 to 0..50, plus
        // 50 to 50..100.
        int s = random.nextInt(max)%(max-min+1) + min;
        return s;
    }



    /**
     * Posted by onCreate with a three-second delay; it only forwards to mLiveHandler.
     */
    Runnable mLiveRunnable=new Runnable() {
        @Override
        public void run() {
            mLiveHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Starts the stream through startLive only if nothing else, such as the auto start on status
     * 1000, has started it first; startLive would otherwise stop a running stream.
     */
    private Handler mLiveHandler=new Handler(){
         @Override
         public void handleMessage(Message msg) {
             if (!recording) {
                 startLive();
             }
         }
     };


    /**
     * Applies one chat-room event, built by the RongIM listener, on the thread of this handler
     * instead of inside the receive callback.
     */
    private Handler mUpdateChartHandler=new Handler(){
         @Override
         public void handleMessage(Message msg) {
             if(msg.what==0)
             {
                 // The event's JSON extra is parsed as the sender's account before the type is
                 // checked, so every type is parsed.
                 LiveChartBean bean= (LiveChartBean) msg.obj;
                 Gson mOutGson = new Gson();
                 AccountInfoBean mOutBean = mOutGson.fromJson(bean.getJson(), AccountInfoBean.class);
                 // Type 1 (a leave) is not shown in the chat list; every other type is appended at
                 // the end.
                 if(bean.getType()!=1)
                 {
                     mLiveChartAdapter.addCharBeanTail(bean);
                 }

                 // Type 0 counts as a join: it raises the real and reference counts and puts the
                 // sender's avatar at the front of the list.
                 if(bean.getType()==0)
                 {
                     mRealPeopleTotle++;
                     addPeopleCount();
                     addPeopleHead(mOutBean);
                 }else if(bean.getType()==1)
                 {
                     // Type 1 lowers both counts by one.
                     deletePeopleCount();
                 }
             }
         }
     };

    /**
     * Draws one floating heart per message with what equal to 0; the like listener sends these so
     * the view work runs through this handler.
     */
    private Handler mShowLovetHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0)
            {
                showLoveView();
            }
        }
    };

    /**
     * Moves the reference count after a join. With tmp = n*n/5 + n*133 - 7 for n real viewers
     * (integer math), the reference drops to tmp when tmp is lower, otherwise it grows by one.
     */
    private void addPeopleCount()
    {
        // Example: n = 10 gives 100/5 + 1330 - 7 = 1343; a reference of 2000 becomes 1343, while a
        // reference of 1000 becomes 1001.
        int tmp= mRealPeopleTotle*mRealPeopleTotle/5+mRealPeopleTotle*133-7 ;
        if(tmp<mReferencePeopleCount)
        {
            mReferencePeopleCount=tmp;
        }else{
            mReferencePeopleCount++;
        }
    }

    /**
     * Puts a joining viewer's account at the front of the avatar list unless its id is already
     * there or it is the host's own account.
     */
    private void addPeopleHead(AccountInfoBean inPeopleAccount)
    {
        // Handles a join that arrives before the server list has been loaded.
        if(mVideoUsersAccountList==null)
        {

            mVideoUsersAccountList=new ArrayList<>();
        }

        // Matching is by account id, so a viewer who joins twice appears once.
        for(int i=0;i<mVideoUsersAccountList.size();i++)
        {
            if(inPeopleAccount.getId().equals(mVideoUsersAccountList.get(i).getId()))
            {
                return;
            }
        }
        // Requires mLoginAccountBean to be set; the host never gets an avatar in their own viewer
        // list.
        if(!inPeopleAccount.getId().equals(mLoginAccountBean.getId())) {
            // Builds a new list with the newcomer first, then the old entries, and points the
            // field at it before handing it to the adapter.
            List<AccountInfoBean> addPeopleList = new ArrayList<>();
            addPeopleList.add(inPeopleAccount);
            addPeopleList.addAll(mVideoUsersAccountList);
            mVideoUsersAccountList=addPeopleList;
            mVideoUsersAdapter.updateVideoUsersList(mVideoUsersAccountList, true);
        }

    }

    /**
     * Undoes one join on both counters; neither counter is clamped, so it can go below zero.
     */
    private void deletePeopleCount()
    {
        mRealPeopleTotle--;
        mReferencePeopleCount--;
    }

    /**
     * Installs the global RongIM receive listener and joins the chat room; only messages from a
     * chat-room conversation are handled, each type in its own branch.
     */
    private void initChartRoom()
    {

        // The listener is set with a static RongIM call, so it replaces any listener set before
        // and keeps referring to this activity.
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                // Barrage messages go both to the chat list and to the gift banner manager, which
                // shows them over the preview.
                if (message.getContent() instanceof WJTANGMUMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJTANGMUMessage textMessage = (WJTANGMUMessage) message.getContent();
                    LiveChartBean bean=new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(textMessage.getExtra());
                    bean.setColorType(textMessage.getmType());
                    // A new Message carries the bean to mUpdateChartHandler with what 0, the only
                    // value that handler acts on.
                    Message msg=new Message();
                    msg.obj=bean;
                    msg.what=0;
                    mUpdateChartHandler.sendMessage(msg);
                    // mGiftShowManger is created in onCreate after this method returns, so a
                    // barrage message that arrives before then finds the field null.
                    mGiftShowManger.showTangMu(textMessage);

                } else if (message.getContent() instanceof TextMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    LiveChartBean bean=new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(textMessage.getExtra());
                    Message msg=new Message();
                    msg.obj=bean;
                    msg.what=0;
                    mUpdateChartHandler.sendMessage(msg);
                }else if(message.getContent() instanceof WJCustomerMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM)
                {
                    WJCustomerMessage textMessage = (WJCustomerMessage) message.getContent();
                    LiveChartBean bean=new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(textMessage.getExtra());
                    bean.setColorType(textMessage.getmType());
                    Message msg=new Message();
                    msg.obj=bean;
                    msg.what=0;
                    mUpdateChartHandler.sendMessage(msg);
                }else if(message.getContent() instanceof WJLikeMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM)
                {
                    WJLikeMessage likeMessage = (WJLikeMessage) message.getContent();
                    // An empty like text is replaced with a string resource before it is used
                    // below.
                    if(likeMessage.getContent().equals(""))
                    {
                        likeMessage.setContent(mContext.getString(R.string.dianliang_aixin));
                    }
                    // Every like draws a heart, whatever its type.
                    mShowLovetHandler.sendEmptyMessage(0);

                    // Only likes of type 1 also add a line to the chat list, as chat type 4 with
                    // color 5, so no count changes.
                    if(likeMessage.getmType()==1)
                    {
                        String json=likeMessage.getExtra();
                        LiveChartBean bean=new LiveChartBean();
                        bean.setContent(likeMessage.getContent());
                        bean.setJson(json);
                        // Type 4 avoids the join (0) and leave (1) branches of
                        // mUpdateChartHandler.
                        bean.setType(4);
                        bean.setColorType(5);
                        Message msg=new Message();
                        msg.obj=bean;
                        msg.what=0;
                        mUpdateChartHandler.sendMessage(msg);
                    }
                }else if(message.getContent() instanceof WJGIFTMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM)
                {
                    // Gift messages skip the chat list; the gift manager queues them and then
                    // shows the queue.
                    WJGIFTMessage textMessage = (WJGIFTMessage) message.getContent();
                    mGiftShowManger.addGift(textMessage);
                    mGiftShowManger.showGift();
                }else if(message.getContent() instanceof  WJComeMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM)
                {
                    WJComeMessage textMessage = (WJComeMessage) message.getContent();
                    String json=textMessage.getExtra();
                    LiveChartBean bean=new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(json);
                    // The come type decides join (0) or leave (1) handling in mUpdateChartHandler.
                    bean.setType(textMessage.getComeType());

                    Message msg=new Message();
                    msg.obj=bean;
                    msg.what=0;
                    mUpdateChartHandler.sendMessage(msg);
                }
                // Returns false for every message, including those handled above.
                return false;
            }
        });

        // Joins the room with -1 as the message-count argument; both result callbacks are empty,
        // so a failed join produces no feedback.
        RongIMClient.getInstance().joinChatRoom(mCurrentChatRoomId, -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {


            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Loads the seven heart images and builds the shared start LayoutParams; needs mScreenWidth
     * set, so onCreate calls it after reading the display metrics.
     */
    private void initLoveView()
    {
        mRlMain= (RelativeLayout) findViewById(R.id.parent);
        // Array slots must stay 7 to match nextInt(7) in showLoveView.
        mDrawables=new Drawable[7];
        mDrawableBlue=getResources().getDrawable(R.drawable.ic_love_blue);
        mDrawablePink=getResources().getDrawable(R.drawable.ic_love_pink);
        mDrawableGreen=getResources().getDrawable(R.drawable.ic_love_green);
        mDrawableRed=getResources().getDrawable(R.drawable.ic_love_red);
        mDrawableyellow=getResources().getDrawable(R.drawable.ic_love_yellow);
        mDrawableSkyblue=getResources().getDrawable(R.drawable.ic_love_skyblue);
        mDrawableOrange=getResources().getDrawable(R.drawable.ic_love_orange);
        // Sizes come from the blue image only.
        suijiwidth=mDrawableBlue.getIntrinsicWidth();
        suijiheigh=mDrawableBlue.getIntrinsicHeight();

        mDrawables[0]=mDrawableBlue;
        mDrawables[1]=mDrawablePink;
        mDrawables[2]=mDrawableGreen;
        mDrawables[3]=mDrawableSkyblue;
        mDrawables[4]=mDrawableRed;
        mDrawables[5]=mDrawableyellow;
        mDrawables[6]=mDrawableOrange;

        // Width and height are fixed to the blue heart's intrinsic size.
        mDrawableLp=new RelativeLayout.LayoutParams(suijiwidth,suijiheigh);
        // In addRule the value -1 is RelativeLayout.TRUE, so the heart is pinned to the bottom of
        // the parent.
        mDrawableLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        // Starts the heart four fifths across the width and 100 pixels above the bottom; on a
        // 1080-wide screen the left margin is 864.
        mDrawableLp.setMargins(mScreenWidth*4/5,0,0,100);
    }

    /**
     * Adds a random heart to the root layout and moves it along a cubic Bezier path upward, fading
     * as it goes; the view is removed when the animation set ends.
     */
    protected void showLoveView() {
        ImageView mIvDianliang = new ImageView(getApplicationContext());
        // nextInt(7) returns 0 to 6, one slot per loaded color.
        Drawable suiji=mDrawables[random.nextInt(7)];
        mIvDianliang.setImageDrawable(suiji);
        mIvDianliang.setLayoutParams(mDrawableLp);
        mRlMain.addView(mIvDianliang);
        // The first control point (getPointF(2)) sits higher on screen than the second
        // (getPointF(1)), so the curve rises through a narrow band on the right.
        BezierEvaluator bezierEvaluator=new BezierEvaluator(getPointF(2),getPointF(1));
        // From (W*4/5, H-150) to a random x in W*2/3 .. W*2/3 + W*2/15 at H*2/7. On 1080 by 1920
        // that is (864, 1770) to x 720..863 at y 548.
        ValueAnimator va=ValueAnimator.ofObject(bezierEvaluator,new PointF(mScreenWidth*4/5,mScreenHeight-150),new PointF(mScreenWidth*2/3 + random.nextInt(mScreenWidth * 2/15),mScreenHeight*2/7));
        // The update listener, not the property target, is what moves the view on each frame.
        va.addUpdateListener(new UpdateListener(mIvDianliang));
        va.setTarget(mIvDianliang);
        // The climb lasts 1500 ms.
        va.setDuration(1500);

        // The scale-in step only runs when the display density is exactly 2.0; on any other
        // density the heart starts the climb at once.
        if(getDensity()==2)
        {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvDianliang, "ALPHA", 0.2f, 1f);//透明度动画
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvDianliang, View.SCALE_X, 0.2f, 1f);//X轴动画
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvDianliang, View.SCALE_Y, 0.2f, 1f);//Y轴动画
            // Alpha and scale go from 0.2 to 1 together over 300 ms with a linear interpolator.
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(alpha, scaleX, scaleY);
            set.setInterpolator(new LinearInterpolator());
            //启动动画
            AnimatorSet finalSet= new AnimatorSet();
            // The second playSequentially call sets the order: the 300 ms scale-in, then the 1500
            // ms climb.
            finalSet.playSequentially(set);
            finalSet.playSequentially(set,va);
            // Removing the view when the whole set ends keeps finished hearts from piling up in
            // mRlMain.
            finalSet.addListener(new HeartAnimatorlistener(mIvDianliang));
            finalSet.start();
        }else{
            //启动动画
            AnimatorSet finalSet= new AnimatorSet();
            // Without the scale-in the set holds only the climb.
            finalSet.playSequentially(va);
            finalSet.addListener(new HeartAnimatorlistener(mIvDianliang));
            finalSet.start();
        }
    }

    /**
     * Reads density from the default display's metrics each time a heart is drawn.
     */
    private float getDensity()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density=dm.density;
        return density;
    }

    /**
     * Ends a heart's life: onAnimationEnd removes the target ImageView from the root layout. The
     * other callbacks do nothing.
     */
    private class HeartAnimatorlistener implements Animator.AnimatorListener{
        //效果结束后的回调function
        private View target;

        public HeartAnimatorlistener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Only the end callback removes the view.
            mRlMain.removeView(target);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Returns a random Bezier control point in a band on the right side: scale 1 is the lower
     * band, scale 2 the higher one. Any other value returns (0, 0).
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        // Both cases need W*2/15 and H/10 to be above 0, or nextInt throws.
        switch (scale) {
            case 1:
                // Example with W 1080: 720 + nextInt(144) gives x from 720 to 863.
                pointF.x = mScreenWidth * 2/3 + random.nextInt(mScreenWidth * 2/15);
                // Example with H 1920: 1371 + nextInt(192) gives y from 1371 to 1562.
                pointF.y = mScreenHeight*5/7 + random.nextInt(mScreenHeight / 10);
                break;
            case 2:
                pointF.x = mScreenWidth * 2/3+ random.nextInt(mScreenWidth * 2/15);
                // Same x band; with H 1920 y runs from 822 to 1013, above the case 1 band.
                pointF.y = mScreenHeight*3/7 + random.nextInt(mScreenHeight / 10);
                break;
        }
        // The x and y from int math are stored as floats.
        return pointF;
    }


    /**
     * Read by onResume as the page size for the viewer request.
     */
    private int mOnlinePeopleCount=0;
    /**
     * The count shown on screen; it moves step by step toward mReferencePeopleCount.
     */
    private int mXuniPeopleTotle;
    /**
     * Once a second, moves the displayed count toward the reference count by a random step, then
     * posts itself again with what 0 after 1000 ms. The first message comes from onCreate and
     * onDestroy removes the pending one.
     */
    private Handler mPeolpleCountHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case 0:
                    // The step size depends on the gap between reference and displayed count.
                    int currentPeople = mReferencePeopleCount;
                    // Example: reference 500 and displayed 300 give a gap of 200.
                    int differenceValue=currentPeople-mXuniPeopleTotle;
                    Random random=new Random();
                    // A gap above 100 adds 0 to 14 per tick.
                    if(differenceValue>100)
                    {
                        int a= random.nextInt(15);
                        mXuniPeopleTotle+=a;
                    }else if(differenceValue>=20){
                        // A gap of 20 to 100 adds 0 to 5 per tick.
                        int b= random.nextInt(6);
                        mXuniPeopleTotle+=b;
                    }else if(differenceValue<20)
                    {
                        // A gap below 20, including a negative gap, adds 3 minus 0..5, that is -2
                        // to +3, so the number wanders around the reference.
                        int c= random.nextInt(6);
                        mXuniPeopleTotle+=(3-c);
                    }
                    // The label shows the new number, and its tag is set to the same value for
                    // videoStop to read.
                    String onlinePeopleCount=String.format(mContext.getString(R.string.online_people), mXuniPeopleTotle);
                    mTvOnlineCount.setText(onlinePeopleCount);
                    mTvOnlineCount.setTag( mXuniPeopleTotle);
                    Message message = new Message();
                    message.what = 0;
                    // Self-rescheduling keeps the loop going until onDestroy removes the callbacks
                    // and messages.
                    mPeolpleCountHandler.sendMessageDelayed(message,1000);
                break;
            }
            // Runs after the switch for every message.
            super.handleMessage(msg);
        }
    };


    /*********************************************礼物列表***********************************************/
    private DisplayImageOptions mGiftsOptions=new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_gift_loading)
            .showImageForEmptyUri(R.drawable.ic_gift_loading)
            .showImageOnFail(R.drawable.ic_gift_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * The overlay panels that close on preview touches and taps; onCreate adds the gift list
     * first, then the account card, and getSmallVisiableView checks them in that order.
     */
    private List<View> mSmallListView=new ArrayList<>();

    /**
     * Contributor page size sent with every gift list request.
     */
    private int mPageSize=10;
    /**
     * Page of the gift list, 1-based. Set to 1 before a fresh request and raised by pull-up;
     * initContributionListData reads it to replace or append.
     */
    private int mCurrentPage=1;


    /**
     * Created in onCreate before initContributeListAdapter, which calls setmLoginUser on it.
     */
    private GiftsListAdapter mGiftsListAdapter=null;

    /**
     * Binds the contributor adapter and sets pull-to-refresh in both directions, each requesting
     * the gifts for the given account's user id.
     */
    private void initContributeListAdapter(AccountInfoBean accountBean){
       mLvOtherList= (WJListView) findViewById(R.id.lv_other_giftslist);
       // Requires mGiftsListAdapter to be created first.
       mGiftsListAdapter.setmLoginUser(mLoginUser);
       mLvOtherList.setAdapter(mGiftsListAdapter);
       mPullRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.psv_giftslist);
       // BOTH lets the list be pulled down for page 1 and pulled up for the next page.
       mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
       mPullRefreshScrollView.scrollTo(0,0);
       mLvOtherList.setFocusable(false);
       // Each direction registers this activity again as the network and gift list listener,
       // because the managers are shared singletons that other screens may have reset.
       mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>(){
           @Override
           public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
               // The refresh indicator is closed at once; the reply arrives later through
               // getGiftsList.
               mPullRefreshScrollView.onRefreshComplete();
               // Page 1 makes the reply replace the list and refill the top three.
               mCurrentPage=1;
               WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
               WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
               // The request uses the accountBean passed to this method, so a later call with
               // another account switches whose contributors are loaded.
               WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), accountBean.getUserId(), mPageSize, mCurrentPage);
           }

           @Override
           public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // Closed at once here as well.
            mPullRefreshScrollView.onRefreshComplete();
            // Next page; the reply is appended.
            mCurrentPage+=1;
            WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
            WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
            WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), accountBean.getUserId(), mPageSize, mCurrentPage);
           }
       });
    }

    /**
     * Routes a gift list reply. A non-empty page 1 fills the top three and replaces the list,
     * later non-empty pages append, an empty list still reaches initOtherData, and null changes
     * nothing.
     */
    private void initContributionListData(List<AccountContributionBean> beanList)
    {
        if(beanList!=null&&beanList.size()!=0) {
            // Page 1 also sets the three top avatars.
            if (mCurrentPage == 1) {
                initTopData(beanList);
                initOtherData(beanList);
            } else {
                initOtherData(beanList);
            }
        }

        // An empty reply on page 1 clears the list; on a later page it appends nothing.
        if(beanList!=null&&beanList.size()==0)
        {
            initOtherData(beanList);
        }
    }

    /**
     * Fills the top avatars by rank: the first entry in the middle, the second on the left, the
     * third on the right, each at 80 by 80.
     */
    private void initTopData(List<AccountContributionBean> beanList)
    {
        // Sizes 1 and 2 fill only the first slots; three or more fill all three. A size of 0 never
        // reaches here from initContributionListData.
        switch (beanList.size())
        {
            // A "s.jpg" suffix is added to each head value.
            case 1:
                ImageLoader.getInstance().displayImage("http://files.example/"+ beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("http://files.example/" + beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://files.example/" + beanList.get(1).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
            // Entries after the third are not shown in the top row.
            default:
                ImageLoader.getInstance().displayImage("http://files.example/" + beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://files.example/" + beanList.get(1).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://files.example/" + beanList.get(2).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopRight), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;


        }

    }

    /**
     * Replaces the adapter's list on page 1 and appends to it on later pages.
     */
    private void initOtherData(List<AccountContributionBean> beanList)
    {
        // The choice uses the page set before the request, not a page number from the reply.
        if(mCurrentPage==1) {
            mGiftsListAdapter.updateContributionList(beanList,true);

        }
        else {
            // Appends a later page below the earlier ones.
            mGiftsListAdapter.addContributionList(beanList,true);
        }
    }

    /*********************************************礼物列表***********************************************/



    private void getIntentData(){
        // The "video" extra is required: its total seeds the real count and its viewers seed the
        // reference count.
        VideoBean video = (VideoBean)getIntent().getSerializableExtra("video");
        mRealPeopleTotle=video.getTotal();
        mReferencePeopleCount=video.getViewers();
        // Must run before initChartRoom, which joins this room id.
        mCurrentChatRoomId=getIntent().getStringExtra("chatRoomId");
    }

    /**
     * Ticks counted by mRunnableCountdown; mHandler's case 1 turns the tick into a countdown
     * image.
     */
    private int mCountDown = 0;
    /**
     * Counts one tick, sends what 1 to mHandler and reposts itself every 1300 ms until status 0
     * removes it or onDestroy clears mHandler.
     */
    Runnable mRunnableCountdown = new Runnable() {
        public void run() {
            mCountDown++;
            // The message needs a non-null obj because mHandler ignores messages whose obj is
            // null.
            mHandler.obtainMessage(1,"change count down").sendToTarget();
            mHandler.postDelayed(this,1300);
        }
    };

    /**
     * Images for 3, 2 and 1, indexed by tick.
     */
    private int[] countDownRes = {R.drawable.ic_count_down_three,R.drawable.ic_count_down_two,R.drawable.ic_count_down_one };
    /**
     * Created in onCreate before the streamer, because the streamer's status listener posts to it.
     */
    private Handler mHandler;

    /**
     * Sets up the whole screen; the call order matters because each step uses fields set by the
     * steps before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.living_activity);
        // Screen size must be known before initLoveView builds the heart margins.
        DisplayMetrics dm =getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight=dm.heightPixels;
        // Full screen and keep-screen-on so the preview is not dimmed while streaming.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers the activity in the application's activity list.
        App.getInstance().addActivity(this);
        mContext=this;
        String deviceModel = ToolUtils.getMobileVersion();
        // A device model listed in PhoneDAO makes initBuilder choose hardware encoding.
        isSupportHardWare= PhoneDAO.getInstance(mContext).isExistPhoneCodeDevice(deviceModel);

        // Reads counts and the room id before any view or chat work uses them.
        getIntentData();

        initView();

        // initLoveView only reads the screen size and drawables, so it can run here.
        initLoveView();

        initData();

        // Loads mLoginAccountBean, which initAccountPhoto and later addPeopleHead use.
        initAccountData();

        initAccountPhoto();

        // Joins the chat room; incoming messages may start arriving from here on.
        initChartRoom();

        // The gift manager draws banners into mLLGiftContainer and reports sent gifts back through
        // listenerSendGift.
        mGiftShowManger=new GiftShowManager(mContext,mLLGiftContainer,mGiftsOptions,0);
        mGiftShowManger.setmListerSendGift(this);

        // The builder is filled by initBuilder from the intent and then handed to initStreamer.
        KSYStreamerConfig.Builder builder = new KSYStreamerConfig.Builder();

        // Receives streamer status codes forwarded by mOnErrorListener and countdown ticks.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Messages with a null obj are dropped; every sender in this class passes a string
                // or the status text.
                if(msg!=null && msg.obj!=null) {
                    switch (msg.what) {
                        // Status -1002 only clears recording.
                        case -1002:
                            recording = false;
                            break;
                        // Status 0 hides the countdown and tells the server the broadcast has
                        // restarted, registering this activity for the reply.
                        case 0:
                            mIvCountDown.setVisibility(View.GONE);
                            WebVideoLive.getInstance(mContext).setmILiveManager(LivingActivity.this);
                            WebVideoLive.getInstance(mContext).videoRestart(mLoginUser.getWanjiaToken());
                            break;
                        // Status 1000: with startAuto set, starts the stream and shows the first
                        // countdown image; mCountDown is 0 at this point, so 0 / 3 picks index 0.
                        case 1000:
                            if(startAuto) {
                                if (mStreamer.startStream()) {
                                    recording = true;
                                    mIvCountDown.setVisibility(View.VISIBLE);
                                    // Division rather than modulo: index 0 for ticks 0 to 2.
                                    mIvCountDown.setImageResource(countDownRes[mCountDown / countDownRes.length]);
                                }
                            }

                            break;
                        // Ticks 1 and 2 show the 2 and 1 images; a tick of 3 or more hides the
                        // countdown view.
                        case 1:
                           // Example: the tick reaches 1 at 1000 + 1300 ms after init and 2 at
                           // 1000 + 2600 ms; the third tick hides the view.
                           if(mCountDown<=2){
                               mIvCountDown.setImageResource(countDownRes[mCountDown % countDownRes.length]);
                            }else {
                                 mIvCountDown.setVisibility(View.GONE);
                            }
                        break;
                    }
                }
            }
        };

        // Reads the intent extras into the builder; it also sets startAuto and audio_mix used
        // later.
        initBuilder(builder);

        initStreamer(builder);

        // Three seconds after creation, startLive runs on the UI thread through mLiveHandler.
        // If the stream is not already recording then, this starts the stream.
        mLiveHandler.postDelayed(mLiveRunnable,3000);
        //初始化礼物列表
        mGiftsListAdapter=new GiftsListAdapter(this,null);
        // With null this call changes nothing; the list is filled when the first request replies.
        initContributionListData(null);
        // The contributor panel starts bound to the host's own account.
        initContributeListAdapter(mLoginAccountBean);

        // The first gift list request uses the logged-in user's id on page 1.
        WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
        WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
        WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), mLoginUser.getId(), mPageSize, mCurrentPage);

        // Image options for the profile panel's adapter, with fallback images for empty and failed
        // loads.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_style_loading)
                .showImageForEmptyUri(R.drawable.bg_living_userbg)
                .showImageOnFail(R.drawable.bg_living_userbg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Order of insertion sets the order getSmallVisiableView checks.
        mSmallListView.add(mViewIncludeGiftList);
        mSmallListView.add(mLLAccountHome);

        // Starts the once-a-second count loop after a one-second delay.
        Message message = new Message();
        message.what = 0;
        mPeolpleCountHandler.sendMessageDelayed(message,1000);
    }



    /**
     * Copies the launch extras into the streamer builder and fixes the screen orientation. Nothing
     * is set when there are no extras at all.
     */
    private void initBuilder(KSYStreamerConfig.Builder builder) {
        // Without extras, the encode method keeps its SOFTWARE default and startAuto and audio_mix
        // stay false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString(URL);
            if (!TextUtils.isEmpty(url)) {
                builder.setmUrl(url);
                mUrl=url;
            }


            // Zero or a missing value keeps the builder's own frame rate.
            int frameRate = bundle.getInt(FRAME_RATE, 0);
            if (frameRate > 0) {
                builder.setFrameRate(frameRate);
            }

            // Bitrate bounds come from one value: max is the value, min is a quarter, start is
            // five eighths.
            int videoBitrate = bundle.getInt(VIDEO_BITRATE, 0);
            if (videoBitrate > 0) {
                builder.setMaxAverageVideoBitrate(videoBitrate);
                // Example: 800 gives min 800*2/8 = 200.
                builder.setMinAverageVideoBitrate(videoBitrate * 2 / 8);
                // Example: 800 gives start 800*5/8 = 500.
                builder.setInitAverageVideoBitrate(videoBitrate * 5 / 8);
            }

            int audioBitrate = bundle.getInt(AUDIO_BITRATE, 0);
            if (audioBitrate > 0) {
                builder.setAudioBitrate(audioBitrate);
            }

            // Unlike the other numbers, the resolution is passed on even when it is 0.
            int videoResolution = bundle.getInt(VIDEO_RESOLUTION, 0);


            builder.setVideoResolution(videoResolution);

            // A listed device always gets hardware encoding, ignoring the intent.
            if(isSupportHardWare) {
                encode_method = KSYStreamerConfig.ENCODE_METHOD.HARDWARE;
            }else
            {
                // Otherwise the value under ENCDODE_METHOD is cast straight to the enum.
                encode_method = (KSYStreamerConfig.ENCODE_METHOD) bundle.get(ENCDODE_METHOD);
            }
            builder.setEncodeMethod(encode_method);

            // Audio sampling is fixed at 44100 Hz.
            builder.setSampleAudioRateInHz(44100);

            boolean enable_stat = true;

            builder.setEnableStreamStatModule(enable_stat);

            // The same flag sets the streamer's default orientation and locks the activity's
            // orientation.
            boolean landscape = bundle.getBoolean(LANDSCAPE, false);
            builder.setDefaultLandscape(landscape);
            if (landscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


            boolean mute_audio = bundle.getBoolean(MUTE_AUDIO, false);
            builder.setMuteAudio(mute_audio);

            // Read here and used when mHandler gets status 1000.
            startAuto = bundle.getBoolean(START_ATUO, false);

            audio_mix = bundle.getBoolean(AUDIO_MIX, false);


            boolean isFrontCameraMirror = bundle.getBoolean(FRONT_CAMERA_MIRROR, false);
            builder.setFrontCameraMirror(isFrontCameraMirror);

            testSWFilterInterface = bundle.getBoolean(TEST_SW_FILTER, false);

            boolean focus_manual = bundle.getBoolean(MANUAL_FOCUS,false);
            builder.setManualFocus(focus_manual);
        }
    }

    /**
     * Creates the streamer from the built config and attaches the preview and listeners; runs
     * after mHandler exists, because status callbacks post to it.
     */
    private void initStreamer(KSYStreamerConfig.Builder builder) {

        mStreamer = new KSYStreamer(this);

        // The config is built here, so builder changes after this point have no effect.
        mStreamer.setConfig(builder.build());

        mStreamer.setDisplayPreview(mCameraPreview);
        // Status codes go to mOnErrorListener, which holds the reconnect and shutdown logic.
        mStreamer.setOnStatusListener(this.mOnErrorListener);
        mStreamer.setOnLogListener(mOnLogListener);
        mStreamer.setOnNoiseSuppressionListener(mOnNsListener);
        mStreamer.enableDebugLog(true );
        // Beauty filter id 19 is set on every stream.
        mStreamer.setBeautyFilter(19);
        // The init-done callback is what reports status 1000 and starts the countdown.
        mStreamer.setInitDoneCallbackEnable(true);
        // The frame listener is attached only when the intent asked for TEST_SW_FILTER.
        if(testSWFilterInterface)
            mStreamer.setOnPreviewFrameListener(new OnPreviewFrameListener() {
                @Override
                public void onPreviewFrame(byte[] data, int width, int height, boolean isRecording) {
                    // Counts preview frames for the log line below.
                    frameCount++;

                    // While recording, every byte from index width*height to the end is set to
                    // 128; the first width*height bytes are left as they are.
                    if (isRecording) {
                        Arrays.fill(data, width * height, data.length, (byte) 128);
                    }
                    // Logs once every 60 frames.
                    if ((frameCount % 60) == 0)
                        Log.e(TAG, "setOnPreviewFrameListener" + isRecording);
                }

            });
    }


    /**
     * Preview frames seen by the test frame listener.
     */
    private int frameCount;

    /**
     * Refreshes the viewer avatars, resumes the streamer and tells the server the broadcast has
     * restarted, every time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        // The viewer request's page size is taken from mOnlinePeopleCount.
        mVideoUserPageSize=mOnlinePeopleCount;

        WebNearManager.getInstance(mContext).setmIVideoUsersListener(this);
        // The reply arrives through getVideoUsers, which replaces the avatar list.
        WebNearManager.getInstance(mContext).requestVideoUsers(mContext,mLoginUser.getWanjiaToken(),String.valueOf(mLoginUser.getId()),mVideoUserPageSize,1);
        mStreamer.onResume();
        // Lets the reconnect loop try again now that the screen is in front.
        mAcitivityResumed=true;


        // Sent without setting the live manager, so the reply goes to whichever listener the
        // manager holds.
        WebVideoLive.getInstance(mContext).videoRestart(mLoginUser.getWanjiaToken());
    }


    /**
     * Pauses the broadcast on the server only when another app's activity is on top, such as after
     * Home; moving to a screen of this app leaves it running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is asked for.
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            // Compares package names; an activity from this package keeps the broadcast live.
            if (!topActivity.getPackageName().equals(getPackageName())) {

                // The listener is cleared first, so the pause reply does not call back into this
                // activity.
                WebVideoLive.getInstance(mContext).setmILiveManager(null);
                WebVideoLive.getInstance(mContext).videoPause(mLoginUser.getWanjiaToken());
            }
        }
    }


    /**
     * Pauses the streamer and stops reconnect attempts until the next onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mStreamer.onPause();
        mAcitivityResumed=false;
    }

    /**
     * Back asks for confirmation before ending the broadcast; this method returns true for every
     * key code, so none reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The dialog reports the choice through this Handler; what 1 means confirm.
                CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.exit_live), 1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            // stopStream(true) is called without checking a result, then recording
                            // is cleared.
                            mStreamer.stopStream(true);
                            recording = false;
                            // finish comes before the mixing stop and the server call; both still
                            // run in this handler call.
                            LivingActivity.this.finish();
                            if (audio_mix){
                                mStreamer.stopMixMusic();
                            }

                            // Registering this activity makes the server's stop reply arrive in
                            // videoStop, which sends the leave message and opens the completion
                            // screen.
                            WebVideoLive.getInstance(mContext).setmILiveManager(LivingActivity.this);
                            WebVideoLive.getInstance(mContext).videoStop(mLoginUser.getWanjiaToken());
                        }
                        super.handleMessage(msg);
                    }
                });
                break;
        }
        return true;
    }
    
    /**
     * Releases the streamer, interrupts any reconnect loop and stops the handler loops, then tells
     * the server the broadcast stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mStreamer.onDestroy();
        // shutdownNow interrupts the sleeping loop, whose catch block then leaves the loop.
        executorService.shutdownNow();

        // mHandler is set to null so the status listener's default branch skips posting after
        // destroy.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Stops the once-a-second count updates.
        mPeolpleCountHandler.removeCallbacksAndMessages(null);

        // The listener is cleared before the stop call, so the reply is not delivered to this
        // destroyed activity.
        WebVideoLive.getInstance(mContext).setmILiveManager(null);
        WebVideoLive.getInstance(mContext).videoStop(mLoginUser.getWanjiaToken());
    }

    /**
     * Time of the last accepted camera switch, in milliseconds.
     */
    private long lastClickTime = 0;

    /**
     * Returns what clearBackoff returns, which is false.
     */
    private boolean clearState() {
        boolean isPending = clearBackoff();
        return isPending;
    }

    /**
     * Switches between front and back camera at most once per second.
     */
    private void onSwitchCamClick() { //切换前后摄像头
        long curTime = System.currentTimeMillis();
        // Example: taps at 0 and 600 ms switch once; a tap at 1000 ms switches again.
        if ((curTime - lastClickTime) >= 1000) {
            lastClickTime = curTime;
            // clearState returns false, so each accepted tap switches the camera.
            boolean pendingCancelled = clearState();
            if (!pendingCancelled) {
                mStreamer.switchCamera();
            }
        }
    }

    /**
     * Toggles the torch and keeps isFlashOpened in step with the last call.
     */
    private void onFlashClick() {
        //执行 开/关 闪光灯
        if (isFlashOpened) {
            mStreamer.toggleTorch(false);
            isFlashOpened = false;
        } else {
            mStreamer.toggleTorch(true);
            isFlashOpened = true;
        }
    }


    /**
     * Turns streamer status codes into actions: some are ignored, -1004 ends the broadcast, the
     * countdown and start codes are forwarded to mHandler, and any other code starts a reconnect
     * loop.
     */
    public OnStatusListener mOnErrorListener = new OnStatusListener() {
        @Override
        public void onStatus(int what, int arg1, int arg2, String msg) {

            // The ids of these codes are those the streamer reports; nothing here names them.
            switch (what){
                // These six codes are ignored.
                case -1008:
                case -1003:
                case -1001:
                case 3001:
                case 3002:
                case 3003:
                    break;
                // Ends the broadcast the same way as a confirmed close: stop, finish, then tell
                // the server with this activity as listener.
                case -1004:
                    Logger.e("STREAMLOG","#############what="+what);
                    mStreamer.stopStream(true);
                    recording = false;
                    LivingActivity.this.finish();
                    WebVideoLive.getInstance(mContext).setmILiveManager(LivingActivity.this);
                    WebVideoLive.getInstance(mContext).videoStop(mLoginUser.getWanjiaToken());
                    break;
                // Forwarded so mHandler clears recording.
                case -1002:
                    Log.d(TAG, "KSYVIDEO_ENCODED_FRAME_THRESHOLD");
                    // Posts to mHandler, so this branch needs mHandler to be non-null.
                    mHandler.obtainMessage(what,"KSYVIDEO_ENCODED_FRAME_THRESHOLD").sendToTarget();
                    break;
                // Stream started: the countdown stops ticking and mHandler hides it and reports
                // the restart.
                case 0:
                    // Removing the runnable before posting keeps the countdown from showing again
                    // after the stream is up.
                    mHandler.removeCallbacks(mRunnableCountdown);
                    mHandler.obtainMessage(what,"start stream succ").sendToTarget();
                    break;
                // Init done: ticks start after 1000 ms and mHandler may auto start the stream.
                case 1000:
                    mHandler.postDelayed(mRunnableCountdown, 1000);
                    mHandler.obtainMessage(what,"init done").sendToTarget();
                    break;
                // Every other code with a non-null message resets the push address and retries in
                // the background.
                default:
                    if (msg != null) {
                        // Both branches pass mUrl to updateUrl.
                        if(!TextUtils.isEmpty(mUrl)) {
                            mStreamer.updateUrl(mUrl);
                        }else{
                            mStreamer.updateUrl(mUrl);
                        }
                        // keep retrying in the background until the stream starts again
                        if(!executorService.isShutdown()) {
                            // Each such status submits a new loop; the single-thread executor runs
                            // them one after another, so a later loop begins only once the earlier
                            // one breaks out.
                            executorService.submit(new Runnable() {
                                @Override
                                public void run() {
                                    // Waits 3 s before each try; a try only happens while the
                                    // activity is resumed, and the loop ends on success or
                                    // interruption.
                                    while (true) {
                                        try {
                                            // Sleeping first also gives the streamer time after
                                            // the failure that caused this status.
                                            Thread.sleep(3000);

                                            // Paused or stopped screens skip the attempt but keep
                                            // looping.
                                            if ((mAcitivityResumed)) {
                                                // A successful start sets recording from the
                                                // executor thread.
                                                if (mStreamer.startStream()) {
                                                    recording = true;
                                                    break;
                                                }
                                            }
                                        } catch (InterruptedException e) {
                                            // Interruption comes from shutdownNow in onDestroy.
                                            e.printStackTrace();
                                            break;
                                        }
                                    }
                                }
                            });
                        }
                    }
                    // The null check covers codes reported after onDestroy cleared mHandler.
                    if(mHandler!=null) {
                        mHandler.obtainMessage(what, msg).sendToTarget();
                    }
                    break;
            }
        }
    };

    /**
     * Logs the progress, end and errors of background music playback.
     */
    private OnProgressListener mListener = new OnProgressListener() {
        @Override
        public void onMusicProgress(long currentTime, long durationMsec) {
                Log.d(TAG, "The progress of the currently playing music:"+currentTime+" duration:"+durationMsec);
        }

        @Override
        public void onMusicStopped() {
            Log.d(TAG, "End of the currently playing music");
        }

        @Override
        public void onMusicError(int err) {
            Log.e(TAG, "onMusicError: "+err);
        }
    };

    /**
     * Prints each log entry the streamer reports.
     */
    private OnLogEventListener mOnLogListener = new OnLogEventListener() {
        @Override
        public void onLogEvent(StringBuffer singleLogContent) {
            //推流时的log信息，调试用
            Log.d(TAG, "***onLogEvent : "+singleLogContent.toString());
        }
    };

    /**
     * Returns each audio buffer as it came, so the noise suppression hook changes nothing.
     */
    private OnNoiseSuppressionListener mOnNsListener = new OnNoiseSuppressionListener() {
        @Override
        public short[] OnFilterNosie(short[] buffer, int size) {
            return buffer;
        }
    };


    /**
     * Returns false, so onSwitchCamClick never treats a switch as cancelled.
     */
    private boolean clearBackoff() {
        //未设置pend backoff监听，返回false

            return false;
    }

    /**
     * Shows a plain confirm dialog; OK stops the stream and finishes, and Cancel only dismisses.
     */
    private void onBackoffClick() {
        new AlertDialog.Builder(this).setCancelable(true).setTitle(mContext.getString(R.string.exit_live))
                .setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                }).setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                mStreamer.stopStream(true);
                recording = false;
                LivingActivity.this.finish();
                if (audio_mix){
                    mStreamer.stopMixMusic();
                }
            }
        }).show();
    }

    protected int mStopTime = 0;

    /**
     * Builds the profile card adapter for a viewer, with the follow state from the isAttention
     * reply, and binds it to the card's list.
     */
    private void initAccountHomeData(long userId,int isAttention,AccountInfoBean account)
    {
        // The mode argument 2 and setIsIntentHome(0) are passed through to the adapter.
        mLiveAccountHomeAdapter=new LiveAccountHomeAdapter(mContext,null,mLoginUser,mOptions,2);
        mLiveAccountHomeAdapter.setmIDismiss(this);
        mLiveAccountHomeAdapter.setmLoginAccout(mLoginAccountBean);
        mLiveAccountHomeAdapter.setmCurrentLoginUser(mLoginUser);
        mLiveAccountHomeAdapter.setmVisitorUserId(userId);
        mLiveAccountHomeAdapter.setIsAttention(isAttention);
        mLiveAccountHomeAdapter.setmAccount(account);
        mLiveAccountHomeAdapter.setIsIntentHome(0);
        mLiveAccountHomeAdapter.setmIListenerGiftClick(this);
        mLvNearBlog.setAdapter(mLiveAccountHomeAdapter);
    }

    /**
     * Looks up the card list and turns pull-to-refresh off.
     */
    private void initAccountHomeView()
    {
        mLvNearBlog= (PullToRefreshListView) findViewById(R.id.lv_blog);
        mLvNearBlog.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Shows the host's own account summary in a popup under the clicked view, using a fresh read
     * of the stored account.
     */
    private void showGiftPop(View view)
    {
        // Reloads the account so the popup shows the latest stored values.
        initAccountData();
        // A new view and a new PopupWindow are built on every tap.
        View blogPopView= LayoutInflater.from(mContext).inflate(R.layout.pop_live_account_info,null);
        mIvLoginPhoto=(ImageView)blogPopView.findViewById(R.id.iv_photo);
        mTvLoginNickName=(TextView)blogPopView.findViewById(R.id.tv_nick_name);
        mTvLoginAccountId=(TextView)blogPopView.findViewById(R.id.tv_linge_value);
        mTvDengJi=(TextView)blogPopView.findViewById(R.id.tv_dengji_value);
        mTvGuanZhu=(TextView)blogPopView.findViewById(R.id.tv_guanzhu_value);
        mTvFensi=(TextView)blogPopView.findViewById(R.id.tv_fensi_value);
        ImageLoader.getInstance().displayImage("http://files.example/"+mLoginAccountBean.getHead(),new ImageViewAware(mIvLoginPhoto),mOptionsStyle,new ImageSize(60,60),null,null );
        mTvLoginNickName.setText(mLoginAccountBean.getNickname());
        mTvLoginAccountId.setText(mLoginAccountBean.getId());
        mTvDengJi.setText(String.valueOf(mLoginAccountBean.getGrade()));
        mTvGuanZhu.setText(String.valueOf(mLoginAccountBean.getAttentionCount()));
        mTvFensi.setText(String.valueOf(mLoginAccountBean.getFansCount()));
        // Sized to its content.
        mPopupWindow=new PopupWindow(blogPopView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so outside touches can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        blogPopView.setFocusableInTouchMode(true);
        int[]  location=new int[2];
        view.getLocationOnScreen(location);
        // Anchored below the tapped view.
        mPopupWindow.showAsDropDown(view);
        // Back closes the popup; the listener returns true for every key.
        blogPopView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode==KeyEvent.KEYCODE_BACK)
                {
                    if(mPopupWindow!=null && mPopupWindow.isShowing())
                    {
                        mPopupWindow.dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Handles taps on the close button, host photo, camera switch, card close, back-off, flash and
     * contributors bar.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close asks for confirmation in dialog mode 0 and then ends the broadcast the same
            // way as the back key.
            case R.id.iv_close:
                CommonDialog.getInstance(mContext).setmType(0);
                CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.exit_live), 1, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            mStreamer.stopStream(true);
                            recording = false;
                            LivingActivity.this.finish();
                            if(audio_mix){
                                mStreamer.stopMixMusic();
                            }
                            WebVideoLive.getInstance(mContext).setmILiveManager(LivingActivity.this);
                            WebVideoLive.getInstance(mContext).videoStop(mLoginUser.getWanjiaToken());
                        }
                        super.handleMessage(msg);
                    }
                });
                break;

            // The host photo opens the account popup.
            case R.id.iv_photo:
                showGiftPop(v);
                break;
            case R.id.iv_switch_camera:
                onSwitchCamClick();
                break;
            // Hides the profile card with the hide animation, only when it is visible.
            case R.id.iv_ziliaoka_close:
               if(mLLAccountHome.getVisibility()==View.VISIBLE)
               {
                   Animation hideViewAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                   mLLAccountHome.startAnimation(hideViewAnim1);
                   hideViewAnim1.setAnimationListener(new Animation.AnimationListener() {
                       @Override
                       public void onAnimationStart(Animation animation) {

                       }

                       @Override
                       public void onAnimationEnd(Animation animation) {
                           mLLAccountHome.setVisibility(View.GONE);
                       }

                       @Override
                       public void onAnimationRepeat(Animation animation) {

                       }
                   });
               }
                break;

            // The back-off and flash cases handle ids that initView does not register.
            case R.id.backoff:
                onBackoffClick();
                break;
            case R.id.flash:
                onFlashClick();
                break;
            // The contributors bar toggles the gift list, first hiding the profile card so only
            // one panel is open.
            case R.id.ll_gongxiang_bang:
                // Opening: with the card visible, the list opens after the card's hide animation
                // ends.
                if(mViewIncludeGiftList.getVisibility()==View.GONE)
                {
                    if(mLLAccountHome.getVisibility()==View.VISIBLE)
                    {
                        Animation hideViewAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                        mLLAccountHome.startAnimation(hideViewAnim1);
                        hideViewAnim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLLAccountHome.setVisibility(View.GONE);
                                mViewIncludeGiftList.setVisibility(View.VISIBLE);
                                Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
                                mViewIncludeGiftList.setAnimation(showViewAnim);
                                // The request for page 1 of the host's contributors is sent only
                                // once the card is gone.
                                mCurrentPage=1;
                                WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
                                WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
                                WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), mLoginUser.getId(), mPageSize, mCurrentPage);
                                initContributeListAdapter(mLoginAccountBean);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        // Returns so the direct open below does not also run; the list opens in
                        // onAnimationEnd.
                        return;
                    }
                   // With no card open, the list opens and loads page 1 at once.
                   mViewIncludeGiftList.setVisibility(View.VISIBLE);
                   Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
                   mViewIncludeGiftList.setAnimation(showViewAnim);
                   mCurrentPage=1;
                   WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
                   WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
                   WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), mLoginUser.getId(), mPageSize, mCurrentPage);
                   initContributeListAdapter(mLoginAccountBean);
               }else{
                    // Closing: the card is hidden if visible, and the list is hidden with its own
                    // animation.
                    if(mLLAccountHome.getVisibility()==View.VISIBLE)
                    {
                        Animation hideViewAnim1 = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                        mLLAccountHome.startAnimation(hideViewAnim1);
                        hideViewAnim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLLAccountHome.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                   Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                   mViewIncludeGiftList.startAnimation(hideViewAnim);
                   hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                       @Override
                       public void onAnimationStart(Animation animation) {

                       }

                       @Override
                       public void onAnimationEnd(Animation animation) {
                           mViewIncludeGiftList.setVisibility(View.GONE);
                       }

                       @Override
                       public void onAnimationRepeat(Animation animation) {

                       }
                   });

               }

                break;
        }
    }


    /**
     * Left empty.
     */
    @Override
    public void videoPlay(VideoComponment componment) {

    }

    /**
     * Server reply after the stop call: tells the room the broadcast ended, leaves the room and
     * opens the completion screen with the displayed viewer count.
     */
    @Override
    public void videoStop(ResultBean bean) {
        // The leave message is sent before quitting the room.
        sendHostOutMsg();
        RongIMClient.getInstance().quitChatRoom(mCurrentChatRoomId, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

        // Type 1 and the host account go to the completion screen.
        Intent intent=new Intent(mContext,LiveCompleteActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("account",mLoginAccountBean);
        // The tag is the Integer set by initData or the count handler, unboxed here.
        intent.putExtra("viewers",(int)mTvOnlineCount.getTag());
        startActivity(intent);
        finish();
    }

    /**
     * Sends a WJComeMessage with the host's account as JSON to the chat room; send errors are only
     * logged.
     */
    private void sendHostOutMsg()
    {
        Gson outMsgGson = new Gson();
        // The host account is serialized so receivers can read who sent it.
        WJComeMessage textMessage = new WJComeMessage("主播结束了直播，房间将被关闭。", 1, outMsgGson.toJson(mLoginAccountBean));
        // Both result callbacks after the error log are empty.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentChatRoomId, textMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                Log.e("sendMessage", "---errorCode----" + errorCode);
            }

            @Override
            public void onSuccess(Integer integer) {


            }
        }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });

    }

    /**
     * Left empty.
     */
    @Override
    public void videoStart(VideoComponment componment) {

    }


    /**
     * Returns the first visible panel in mSmallListView order, or null when none is open.
     */
    private View getSmallVisiableView()
    {
        View view=null;
        // Stops at the first match, so with both panels open only the gift list is returned.
        for(int i=0;i<mSmallListView.size();i++)
        {
            if(mSmallListView.get(i).getVisibility()==View.VISIBLE)
            {
                view=mSmallListView.get(i);
                break;
            }
        }
        return view;
    }

    /**
     * Plays the hide animation on the open panel, then hides and clears all panels when it ends.
     */
    private void setAllSmallGone(final View showView)
    {
        Logger.e("panellog","############showView.getAnimation() : "+showView.getAnimation());
        // A view whose animation is still attached is skipped, so repeated taps do not restart the
        // hide.
        if(showView.getAnimation()==null) {
            Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
            showView.startAnimation(hideViewAnim);
            hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Clearing the animation lets the null check above pass on the next call.
                    showView.clearAnimation();
                    // Every panel is hidden, not only the one that was animated.
                    for(int i=0;i<mSmallListView.size();i++)
                    {
                        mSmallListView.get(i).clearAnimation();
                        mSmallListView.get(i).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Opens the profile card for the avatar at this position and starts the follow-state request
     * that fills it.
     */
    private void showPhotoViewVisable(int position)
    {
        // Position indexes mVideoUsersAccountList, the list the avatar adapter received.
        AccountInfoBean accounthead = mVideoUsersAccountList.get(position);
        intentUserNearActivity(accounthead);
        Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
        // The card is shown at once; its content is filled when the isAttention reply arrives.
        mLLAccountHome.setVisibility(View.VISIBLE);
        mLLAccountHome.setAnimation(showViewAnim);
    }

    /**
     * Tapping an avatar closes an open panel; with none open it opens that viewer's card.
     */
    public void controlPhotoView(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id)
    {
        // The card opens only from the closed state, so one tap closes and the next opens.
        View showView=getSmallVisiableView();
        if(showView!=null)
        {
            setAllSmallGone(showView);
        }else{
            showPhotoViewVisable(position);
        }
    }

    /**
     * Taps on chat lines use the same close-or-open rule as the avatars.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       controlTangMuListView(parent,view,position,id);
    }

    /**
     * Closes an open panel, or opens the card of the chat line's sender.
     */
    private void controlTangMuListView(AdapterView<?> parent, View view, int position, long id)
    {
        View showView=getSmallVisiableView();
        if(showView!=null)
        {
            setAllSmallGone(showView);
        }else{
            showTangMuAccoutView(position);
        }
    }

    /**
     * Parses the chat line's JSON extra as the sender's account and opens its card.
     */
    private void showTangMuAccoutView(int position)
    {

        Gson gson=new Gson();
        // Position indexes the chat adapter's items.
        LiveChartBean chartBean= (LiveChartBean) mLiveChartAdapter.getItem(position);
        // Lines whose JSON has no account fields give an account with empty fields.
        AccountInfoBean account=gson.fromJson(chartBean.getJson(),AccountInfoBean.class);
        intentUserNearActivity(account);
        Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
        mLLAccountHome.setVisibility(View.VISIBLE);
        mLLAccountHome.setAnimation(showViewAnim);
    }

    /**
     * Asks the server whether the host follows this account and builds the profile card when the
     * answer comes.
     */
    private void intentUserNearActivity(final AccountInfoBean account)
    {
        // The friends manager is a shared singleton, so this registration replaces the previous
        // one; only isAttention does anything here.
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
            @Override
            public void attentionSuccess(ResultBean bean) {

            }

            @Override
            public void getFriendTop(NearAccountComponment bean) {

            }

            @Override
            public void getFansList(FansComponment list) {

            }

            @Override
            public void getCommandFriendsList(NearAccountComponment bean) {

            }

            @Override
            public void cancelAttentionSuccess() {

            }

            @Override
            public void getBlackList(FansComponment list) {

            }

            @Override
            public void getAttentionList(AttentionList list) {

            }

            // The card is built only from this reply, so no reply means an empty card.
            @Override
            public void isAttention(ResultBean resultBean) {
                int isAttention=0;
                // ret 0 means following (1); any other ret means not following (0).
                if(resultBean.getRet()==0)
                {
                    isAttention=1;
                }else{
                    isAttention=0;
                }
                // The list view is looked up again before every bind.
                initAccountHomeView();
                initAccountHomeData(account.getUserId(), isAttention, account);
            }
        });

        // Sends the host's account id with the viewer's user id and account id.
        WebFriendsManager.getInstance(mContext).isAttention(mContext, mLoginUser.getWanjiaToken(), mLoginAccountBean.getId(), account.getUserId(), account.getId());

    }


    /**
     * Left empty.
     */
    @Override
    public void startNetWorkRequest(String message) {

    }

    @Override
    public void endNetWorkRequest(String message) {

    }

    @Override
    public void netWorkError(String message) {

    }

    /**
     * Passes a gift list reply on, using the page set before the request.
     */
    private void updateGiftsList(List<AccountContributionBean> beanList)
    {
        initContributionListData(beanList);
    }

    /**
     * Reply from WebNearManager.requestGiftsList, delivered to whichever listener was last set.
     */
    @Override
    public void getGiftsList(List<AccountContributionBean> data) {
        updateGiftsList(data);
    }

    /**
     * A gift click on a profile card toggles the contributor list for that account without
     * animation, always hiding the card.
     */
    @Override
    public void listenerGiftClick(AccountInfoBean bean) {
        // When hidden, the list opens on page 1 for the clicked account's user id.
        if(mViewIncludeGiftList.getVisibility()==View.GONE)
        {
            mViewIncludeGiftList.setVisibility(View.VISIBLE);
            mCurrentPage=1;
            WebManager.getInstance(mContext).setmListenerNetWork(LivingActivity.this);
            WebNearManager.getInstance(mContext).setmIGiftsListListener(LivingActivity.this);
            // The request and the pull-to-refresh binding both use the clicked account, not the
            // host.
            WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), bean.getUserId(), mPageSize, mCurrentPage);
            initContributeListAdapter(bean);
            mLLAccountHome.setVisibility(View.GONE);
        }else{
            // When already open, the list and the card are both hidden.
            mViewIncludeGiftList.setVisibility(View.GONE);
            mLLAccountHome.setVisibility(View.GONE);
        }

    }

    /**
     * A ret of 0 shows a toast string.
     */
    @Override
    public void videoDstroy(ResultBean bean) {
        if (bean.getRet() == 0) {

            WindowsToast.makeText(mContext, "该直播间已不存在！").show();
        }
    }

    /**
     * Replaces the avatar list with the server's list when ret is 0; any other ret keeps the
     * current list.
     */
    private void updateVideoUserList(AccountComponment videouserCompon)
    {
        if(videouserCompon.getRet()==0)
        {
            if(mVideoUsersAccountList==null)
            {
                mVideoUsersAccountList=new ArrayList<>();
            }
            // Cleared and refilled in place rather than replaced.
            mVideoUsersAccountList.clear();
            mVideoUsersAccountList.addAll(videouserCompon.getData());

            mVideoUsersAdapter.updateVideoUsersList(mVideoUsersAccountList,true);
        }
    }

    /**
     * Left empty.
     */
    @Override
    public void onShare(String result) {

    }

    /**
     * A ret of 0 is only logged.
     */
    @Override
    public void videoRestart(ResultBean bean) {
        if (bean.getRet() == 0) {
            Logger.e("STREAMLOG","##############");
        }
    }

    /**
     * A gift the host sent through the gift manager is added as a chat line; null is ignored.
     */
    @Override
    public void listenerSendGift(LiveChartBean bean) {
        if(bean!=null) {
            mLiveChartAdapter.addCharBeanTail(bean);
        }
    }

    /**
     * Reply to requestVideoUsers from onResume.
     */
    @Override
    public void getVideoUsers(AccountComponment videouserCompon) {
        updateVideoUserList(videouserCompon);
    }


    /**
     * Called from the profile card adapter to close whichever panel is open.
     */
    @Override
    public void dismiss() {
        View showView=getSmallVisiableView();
        if(showView!=null)
        {
            setAllSmallGone(showView);
        }
    }




    /**
     * Moves a heart to each animated point and fades it out as the animation progresses.
     */
    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener{
        View target;
        public UpdateListener(View target){
            this.target=target;
        }
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The value is the PointF the BezierEvaluator returns for this frame.
            PointF pointf= (PointF) animation.getAnimatedValue();
            target.setX(pointf.x);
            target.setY(pointf.y);
            // Alpha is 1 minus the fraction: 1 at the start, 0.5 halfway, 0 at the end.
            target.setAlpha(1-animation.getAnimatedFraction());

        }
    }

    /**
     * Evaluates a cubic Bezier curve between the animator's start and end points, with two fixed
     * control points.
     */
    public class BezierEvaluator implements TypeEvaluator<PointF>
    {
        /**
         * Control points fixed for one heart; each heart builds its own evaluator with new random
         * points.
         */
        private PointF mPointF1,mPointF2;

        public BezierEvaluator(PointF pointF1,PointF pointF2)
        {
            this.mPointF1=pointF1;
            this.mPointF2=pointF2;
        }

        /**
         * Weights are (1-t)^3, 3t(1-t)^2, 3t^2(1-t) and t^3 for start, first control, second
         * control and end.
         */
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            // Example at t = 0.5: the weights are 0.125, 0.375, 0.375 and 0.125, which sum to 1.
            float time=1-fraction;
            PointF result=new PointF();
            // At t = 0 the result is the start point and at t = 1 the end point.
            result.x = time  * time  * time  * (startValue.x)
                    + 3 * mPointF1.x * time  * time  * fraction
                    + 3 * mPointF2.x * time  * fraction  * fraction
                    + endValue.x * fraction  * fraction  * fraction ;
            // Same formula for y; a new PointF is returned on every call.
            result.y = time  * time  * time  * (startValue.y)
                    + 3 * mPointF1.y * time  * time  * fraction
                    + 3 * mPointF2.y * time  * fraction  * fraction
                    + endValue.y * fraction  * fraction  * fraction ;
            return result;
        }
    }

}
