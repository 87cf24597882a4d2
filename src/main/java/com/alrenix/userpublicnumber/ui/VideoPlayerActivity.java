/*
 * Plays a live stream with the KSY media player and overlays a RongIM chat room on it, carrying
 * chat, bullet-screen messages, likes, gifts and enter/leave notices. onCreate reads the account,
 * video and stream URL extras, builds the views, joins the chat room and prepares the player
 * asynchronously; onPrepared then starts playback, a one-second progress loop and the QoS thread.
 * Incoming room messages and the user's own sends become LiveChartBean items posted to
 * mUpdateChartHandler, which also updates the viewer counters that a separate one-second handler
 * turns into the displayed online count. The user's gold balance is kept as the tag of the send
 * button, and bullet messages and gifts read and debit it. Completion, a player error or the host
 * leaving the room opens LiveCompleteActivity with the last displayed viewer count and finishes
 * this screen.
 */
package com.alrenix.userpublicnumber.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltator.pjdirectplaylibrary.utils.QosThread;
import com.weltator.pjdirectplaylibrary.view.VideoSurfaceView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.misc.IMediaFormat;
import com.ksyun.media.player.misc.ITrackInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.GiftsListAdapter;
import com.alrenix.userpublicnumber.adapter.LiveAccountHomeAdapter;
import com.alrenix.userpublicnumber.adapter.LiveChartAdapter;
import com.alrenix.userpublicnumber.adapter.VideoUsersAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountContributionBean;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.Attention;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.GiftBean;
import com.alrenix.userpublicnumber.bean.LiveChartBean;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.AttentionDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.sharemanager.QQShareManager;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.utils.GiftShowManager;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.GiftPopWindows;
import com.alrenix.userpublicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to its own views, to the gift popup, the account home adapter and GiftShowManager, to
 * the web managers' account, friend, network, gift-list and video-user replies, and to root layout
 * changes used to detect the soft keyboard.
 */
public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener,
        GiftPopWindows.ISelectGifListener, IFriendsManager, AdapterView.OnItemClickListener, IAccountManger, IListenerNetWorkStatus,
        GiftsListAdapter.IGiftsListListener, GiftShowManager.IListenerSendGift, VideoUsersAdapter.IVideoUsersListener,LiveAccountHomeAdapter.IListenerGiftListClick
        ,View.OnLayoutChangeListener,LiveAccountHomeAdapter.IDismiss{

    private HListView mHLvUsersHeadList;
    private ImageView mIvMessage;
    private ImageView mIvHeadLoading;
    private ImageView mIvLoader;
    private RoundImageView mIvPhoto;
    private TextView mTvAttentionStatus;
    private TextView mTvOnlineCount;
    private LinearLayout mPlayerPanel;
    private RelativeLayout mLLLoading;
    private LinearLayout mLLGongxianBang;
    private LinearLayout mLLAttention;
    private LinearLayout mLLSend;
    private LinearLayout mLLAccountHome;
    private LinearLayout mLLDiscussContent;
    private ListView mLvDiscussContent;
    private WJListView mLvOtherList;
    private RelativeLayout mRlMain;
    private ImageView mIvGift;
    private ImageView mIvClose;
    private ImageView mIvShare;
    private ImageView mIvLoadingClose;

    private ImageView mIvTopLeft;
    private ImageView mIvTopMiddle;
    private ImageView mIvTopRight;

    /**
     * Surface last handed to the player; surfaceChanged compares the holder's Surface against it
     * so setSurface runs only when a different Surface appears, and surfaceDestroyed clears it so
     * the next change binds again.
     */
    private Surface mSurface = null;
    private LiveChartAdapter mLiveChartAdapter;
    private VideoUsersAdapter mVideoUsersAdapter;
    private LiveAccountHomeAdapter mLiveAccountHomeAdapter;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private DisplayImageOptions mOptions;
    private VideoSurfaceView mVideoSurfaceView = null;
    private SurfaceHolder mSurfaceHolder = null;
    private boolean mPlayerPanelShow = true; // 是否显示或隐藏控制面板
    /**
     * Video size recorded in onPrepared; while either value is still 0, onVideoSizeChanged ignores
     * size events.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Viewer heads shown in the horizontal list; null until the video-users reply or the first
     * join creates it, and the reply puts the login account first.
     */
    private List<AccountInfoBean> mVideoUsersAccountList;
    private PopWindowShare mPopWindowShare;
    /**
     * Local path of the host's head picture saved for sharing; filled on the first share and
     * reused by later shares.
     */
    private String mShareFilePath;
    private Context mContext;
    private List<AttentionComponment> mAttentionList;
    private AccountInfoBean mLoginAccountInfo;
    private AccountInfoBean mCurrentRoomAccount;
    private VideoBean mCurrentVideoBean;
    /**
     * Joins minus leaves seen in the room, starting from the video's total; addPeopleCount uses it
     * to cap the reference count.
     */
    private int mRealPeopleTotle;
    /**
     * Target that the displayed count drifts toward; raised or capped by addPeopleCount and
     * lowered by deletePeopleCount.
     */
    private int mReferencePeopleCount;
    /**
     * Number shown as the online count, starting at the video's viewers and moved by a random step
     * each second in mPeolpleCountHandler.
     */
    private int mXuniPeopleTotle;
    /**
     * Built in onCreate with mHandler, started in onPrepared and stopped and nulled in
     * videoPlayEnd.
     */
    private QosThread mQosThread;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // Runs once preparation finishes: sizes the surface, starts playback and the loops that
        // depend on a prepared player, logs stream details and removes the loading overlay.
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // The size is stored before anything else so onVideoSizeChanged has a non-zero
            // baseline to compare later size events against.
            mVideoWidth = ksyMediaPlayer.getVideoWidth();
            mVideoHeight = ksyMediaPlayer.getVideoHeight();
            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.setVideoDimension(ksyMediaPlayer.getVideoWidth(), ksyMediaPlayer.getVideoHeight());
                mVideoSurfaceView.requestLayout();
            }
            ksyMediaPlayer.start();
            // Passing 0 makes setVideoProgress read the player position and arm the one-second
            // UPDATE_SEEKBAR loop.
            setVideoProgress(0);
            if (null != mQosThread)
                mQosThread.start();
            // get media info
            Bundle bundle = ksyMediaPlayer.getMediaMeta();
            // The parsed metadata and track info below are only logged; nothing in playback
            // depends on them.
            KSYMediaMeta meta = KSYMediaMeta.parse(bundle);

            if (null != meta) {
                if (meta.mHttpConnectTime > 0) {
                    Double http_connection_time = Double.valueOf(meta.mHttpConnectTime);
                    Logger.e("playerlog", "HTTP Connection Time: " + http_connection_time.intValue());
                }
                int dns_time = meta.mAnalyzeDnsTime;
                if (dns_time > 0)
                    Logger.e("playerlog", "DNS time: " + dns_time);
            }

            ITrackInfo[] trackInfos = ksyMediaPlayer.getTrackInfo();
            if (null != trackInfos) {
                for (ITrackInfo infos : trackInfos) {
                    // video track
                    if (infos.getTrackType() == 1) {
                        IMediaFormat mediaFormat = infos.getFormat();
                        String codecType = mediaFormat.getString("ijk-codec-long-name-ui");
                        Logger.e("playerlog", "FrameRate: " + mediaFormat.getString("ijk-frame-rate-ui"));
                        // The long codec name only selects which log line is written; other codec
                        // names are not logged.
                        if (codecType.equals("hevc"))
                            Logger.e("playerlog", "Codec: H.265/HEVC");
                        else if (codecType.equals("h264"))
                            Logger.e("playerlog", "Codec: H.264/AVC");
                    }
                }
            }
            // Setting isTouch lets dealTouchEvent start closing panels and the keyboard on taps;
            // until now the loading overlay covers the video and the overlay layer stays hidden.
            isTouch=true;
            mLLLoading.setVisibility(View.GONE);
            mRlZimu.setVisibility(View.VISIBLE);
        }
    };
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        // Called on every buffering update; for a video whose getLandscape() is 1 it rotates the
        // picture 270 degrees and sets scaling mode 1 each time the player is playing, so the
        // settings are reapplied on every update rather than once.
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            ksyMediaPlayer.getDuration();
            if (mCurrentVideoBean.getLandscape() == 1 && mp.isPlaying()) {
                ksyMediaPlayer.setRotateDegree(270);
                ksyMediaPlayer.setVideoScalingMode(1);
            }
        }
    };
    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Resizes the surface view when the stream changes resolution after preparation.
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
            // Ignored until onPrepared has stored a non-zero size; afterwards the view is resized
            // only when the reported size differs, and the new size is read back from the player.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (mVideoSurfaceView != null) {
                        mVideoSurfaceView.setVideoDimension(mVideoWidth, mVideoHeight);
                        mVideoSurfaceView.requestLayout();
                    }
                }
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompletedListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            Log.e(TAG, "onSeekComplete...............");
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        // On end of stream the player and QoS thread are released, then LiveCompleteActivity
        // receives the host account, type 0 and the viewer count last shown.
        @Override
        public void onCompletion(IMediaPlayer mp) {
            videoPlayEnd();
            Intent intent = new Intent(mContext, LiveCompleteActivity.class);
            intent.putExtra("account", mCurrentRoomAccount);
            intent.putExtra("type", 0);
            if (mTvOnlineCount != null) {
                // The online count view's tag holds the Integer last shown by
                // mPeolpleCountHandler; initView seeds it, so the cast has a value even before the
                // first tick.
                intent.putExtra("viewers", ((Integer) mTvOnlineCount.getTag()).intValue());
            }
            startActivity(intent);
            finish();
        }
    };
    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        // Any error ends the screen like completion does, but without the type extra; the switch
        // only decides what is logged, and -1004 logs nothing.
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case -1004:
                    break;
                case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what + ",extra:" + extra);
                    break;
                default:
                    Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:" + extra);
            }
            videoPlayEnd();
            Intent intent = new Intent(mContext, LiveCompleteActivity.class);
            intent.putExtra("account", mCurrentRoomAccount);
            if (mTvOnlineCount != null) {
                intent.putExtra("viewers", ((Integer) mTvOnlineCount.getTag()).intValue());
            }
            startActivity(intent);
            finish();
            return false;
        }
    };
    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra);
            return false;
        }
    };
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Message codes handled by UIHandler: setVideoProgress sends UPDATE_SEEKBAR and onLayoutChange
     * sends SHOW_TITILE and HIDE_TITLE.
     */
    public static final int UPDATE_SEEKBAR = 0;
    public static final int HIDDEN_PANEL = 1;
    public static final int UPDATE_QOS = 2;
    public static final int SHOW_PANEL = 3;
    public static final int SHOW_TITILE = 4;
    public static final int HIDE_TITLE=5;
    /**
     * Built in initKsyMediaPlayer and set to null by videoPlayEnd; onPause, onResume,
     * surfaceChanged and setVideoProgress test for null before using it.
     */
    private KSYMediaPlayer ksyMediaPlayer;
    /**
     * Comment input; looked up in onCreate after initView and hidden until the message button is
     * pressed.
     */
    private EditText mEt;
    private Drawable mDrawableBlue;
    private Drawable mDrawableGreen;
    private Drawable mDrawableRed;
    private Drawable mDrawablePink;
    private Drawable mDrawableSkyblue;
    private Drawable mDrawableOrange;
    private Drawable mDrawableyellow;
    /**
     * Seven heart colours filled by initLoveView; showLoveView picks one with nextInt(7), so that
     * bound and the array length have to change together.
     */
    private Drawable[] mDrawables;
    /**
     * Intrinsic size of the blue heart, used as the size of every floating heart.
     */
    private int suijiwidth;
    private int suijiheigh;
    /**
     * Layout params shared by all floating hearts, built once in initLoveView.
     */
    private RelativeLayout.LayoutParams mDrawableLp;
    private int mScreenWidth;
    private int mScreenHeight;
    private Random random = new Random();

    private User mLoginUser;

    private View mViewIncludeGiftList;
    private LinearLayout mLLTitle;
    /**
     * UIHandler created in onCreate; QosThread and setVideoProgress post to it, and videoPlayEnd
     * sets it to null.
     */
    private Handler mHandler;
    /**
     * Number of viewer heads asked for in onCreate: the starting viewer count, capped at 65.
     */
    private int mVideoUserPageSize;
    private PullToRefreshListView mLvNearBlog;
    private GiftShowManager mGiftShowManger;
    private CheckBox mIvShow;
    /**
     * Taps counted on the video while no keyboard or panel is open.
     */
    private int mClickLove = 0;
    /**
     * Passed into each outgoing WJLikeMessage; it is 1 until the first like is sent successfully
     * and 0 after that. Incoming likes add a chat line only when getmType() is 1.
     */
    private int mLikeFlag = 1;
    /**
     * True until the first counted tap, which adds one local chat line for this viewer.
     */
    private boolean justOneClick = true;
    private Gson mGson;
    private LinearLayout mLlTangMu;
    private RelativeLayout mRlOprate;
    private RelativeLayout mRlZimu;
    /**
     * False until onPrepared; dealTouchEvent does nothing before then.
     */
    private boolean isTouch=false;
    /**
     * Set by destoryRongIM so the exit notice and quitChatRoom happen once, although both the
     * close buttons and onDestroy call it.
     */
    private boolean mRoomQuit = false;
    private CheckBox mCbTangMu;
    private int keyHeight;
    /**
     * 0 while the title bar is shown and 1 after HIDE_TITLE; taps on the video add hearts only
     * while it is 0.
     */
    private int isShowInputKey;
    private boolean useHwCodec = false;
    /**
     * Options for gift pictures, shared with GiftShowManager and the gift popup; the gift loading
     * picture also stands in for empty and failed URIs, and results are cached in memory and on
     * disk.
     */
    private DisplayImageOptions mGiftsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_gift_loading).showImageForEmptyUri(R.drawable.ic_gift_loading)
            .showImageOnFail(R.drawable.ic_gift_loading).cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
    /**
     * Contribution list paging: 10 entries per request; mCurrentPage is reset to 1 when the list
     * is opened or pulled down, and raised by one on each pull up.
     */
    private int mPageSize = 10;
    private int mCurrentPage = 1;
    /**
     * Created in onCreate with no data; the contribution list attaches it each time it is opened.
     */
    private GiftsListAdapter mGiftsListAdapter = null;
    /**
     * 接收分享成功的广播
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        // Registered for Constant.ACTION_SHARE in onCreate and unregistered in onDestroy; each
        // broadcast posts one share notice to the room.
        @Override
        public void onReceive(Context context, Intent intent) {
            sendShareMsg();
        }
    };
    private Handler mUpdateChartHandler = new Handler() {
        // The path by which chat lines reach the list on the main thread. msg.obj is a
        // LiveChartBean whose JSON is the sender's AccountInfoBean; type 0 is a join and type 1 a
        // leave, as sendTextMsg sends 0 with the enter text and 1 with the exit text.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LiveChartBean bean = (LiveChartBean) msg.obj;
                Gson mOutGson = new Gson();
                // The sender JSON is parsed before the type checks because the host comparison and
                // the head list both need the account id.
                AccountInfoBean mLeaveAccontInfo = mOutGson.fromJson(bean.getJson(), AccountInfoBean.class);
                // A leave notice from an ordinary viewer is not shown; the host's leave is shown
                // with its text replaced by the end-of-live message.
                if (bean.getType() != 1) {
                    mLiveChartAdapter.addCharBeanTail(bean);
                } else if (bean.getType() == 1 && mCurrentRoomAccount.getId().equals(mLeaveAccontInfo.getId())) {
                    bean.setContent("直播已结束。");
                    mLiveChartAdapter.addCharBeanTail(bean);
                }
                if (bean.getType() == 0) {
                    // A join raises the real count, lets addPeopleCount move the target, and adds
                    // the sender's head if it is new.
                    mRealPeopleTotle = mRealPeopleTotle + 1;
                    addPeopleCount();
                    addPeopleHead(mLeaveAccontInfo);
                } else if (bean.getType() == 1) {
                    // When the host leaves, LiveCompleteActivity opens 3 seconds later so the end
                    // notice stays visible; any other leave lowers both counters by one.
                    if (mCurrentRoomAccount.getId().equals(mLeaveAccontInfo.getId())) {
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext, LiveCompleteActivity.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("account", mCurrentRoomAccount);
                                if (mTvOnlineCount != null) {
                                    intent.putExtra("viewers", ((Integer) mTvOnlineCount.getTag()).intValue());
                                }
                                startActivity(intent);
                                finish();
                            }
                        }, 3 * 1000);
                    } else {
                        deletePeopleCount();
                    }
                }
            }
        }
    };
    private Handler mPeolpleCountHandler = new Handler() {
        // Ticks once per second from onCreate until onDestroy removes its messages, moving the
        // displayed count toward mReferencePeopleCount by a random step.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Steps by gap: above 100 adds 0..14, 20 to 100 adds 0..5, below 20 adds 3
                    // minus 0..5, that is -2..3. With reference 500 and display 380 the gap of 120
                    // adds up to 14; with reference 390 the gap of 10 moves 380 to anywhere from
                    // 378 to 383.
                    int diff = mReferencePeopleCount - mXuniPeopleTotle;
                    Random random = new Random();
                    if (diff > 100) {
                        int xuniCount = random.nextInt(15);
                        mXuniPeopleTotle = mXuniPeopleTotle + xuniCount;
                    } else if (diff >= 20) {
                        int xuniCount = random.nextInt(6);
                        mXuniPeopleTotle = mXuniPeopleTotle + xuniCount;
                    } else if (diff < 20) {
                        int xuniCount = random.nextInt(6);
                        mXuniPeopleTotle = mXuniPeopleTotle + (3 - xuniCount);
                    }
                    String onlinePeopleCount = String.format(mContext.getString(R.string.online_people), mXuniPeopleTotle);
                    mTvOnlineCount.setText(onlinePeopleCount);
                    // The tag keeps the number as an Integer for the viewers extra passed to
                    // LiveCompleteActivity.
                    mTvOnlineCount.setTag(mXuniPeopleTotle);
                    Message message = new Message();
                    message.what = 0;
                    // Reschedules itself, which is what keeps the loop running.
                    mPeolpleCountHandler.sendMessageDelayed(message, 1000);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private Handler mShowLovetHandler = new Handler() {
        // Created on the main thread along with the activity, so a like that arrives in the
        // receive listener starts its heart animation on the thread that owns the views.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                showLoveView();
            }
        }
    };

    /**
     * Looks up and wires the views; it has to run before initLoveView, initData and the touch
     * handler use them. The gift list and account home are registered in mSmallListView as the
     * panels that taps elsewhere close.
     */
    private void initView() {
        mCbTangMu = (CheckBox) findViewById(R.id.cb_tanmu);
        mCbTangMu.setOnClickListener(this);
        mLLDiscussContent = (LinearLayout) findViewById(R.id.ll_discuss_content);
        mLLTitle = (LinearLayout) findViewById(R.id.ll_content);
        mIvShow = (CheckBox) findViewById(R.id.iv_show);
        mLLSend = (LinearLayout) findViewById(R.id.ll_send);
        mLlTangMu = (LinearLayout) findViewById(R.id.ll_tanmu);
        mRlOprate = (RelativeLayout) findViewById(R.id.rl_oprate);
        mLLAccountHome = (LinearLayout) findViewById(R.id.ll_account_home);
        mRlZimu = (RelativeLayout) findViewById(R.id.rl_zimu);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvLoader = (ImageView) findViewById(R.id.iv_load);
        // The loader image plays a frame animation until the loading overlay is hidden in
        // onPrepared.
        mIvLoader.setImageResource(R.anim.videostart_progressbar_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoader.getDrawable();
        animationDrawable.start();
        mIvTopLeft = (RoundImageView) findViewById(R.id.iv_toplist_left);
        mIvTopMiddle = (RoundImageView) findViewById(R.id.iv_toplist_mid);
        mIvTopRight = (RoundImageView) findViewById(R.id.iv_toplist_right);
        mViewIncludeGiftList = findViewById(R.id.include_gift_list);
        mLLGongxianBang = (LinearLayout) findViewById(R.id.ll_gongxiang_bang);
        mLLLoading = (RelativeLayout) findViewById(R.id.ll_video_player_loading);
        mTvOnlineCount = (TextView) findViewById(R.id.tv_online_count);
        mTvAttentionStatus = (TextView) findViewById(R.id.tv_attention_status);
        mLLAttention = (LinearLayout) findViewById(R.id.ll_attention);
        mLvDiscussContent = (ListView) findViewById(R.id.lv_discuss_content);
        mHLvUsersHeadList = (HListView) findViewById(R.id.hsv_picture);
        mIvLoadingClose = (ImageView) findViewById(R.id.iv_startloading_close);
        mIvPhoto = (RoundImageView) findViewById(R.id.iv_photo);
        mIvGift = (ImageView) findViewById(R.id.iv_gift);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvHeadLoading = (ImageView) findViewById(R.id.iv_head_loading);
        mPlayerPanel = (LinearLayout) findViewById(R.id.player_panel);
        mVideoSurfaceView = (VideoSurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        // The surface callback is attached before the player exists; surfaceChanged skips binding
        // while ksyMediaPlayer is null.
        mSurfaceHolder.addCallback(mSurfaceCallback);
        mVideoSurfaceView.setKeepScreenOn(true);
        mIvClose.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        mLLAttention.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mLLGongxianBang.setOnClickListener(this);
        mIvLoadingClose.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLLSend.setOnClickListener(this);
        mIvShow.setOnClickListener(this);
        mViewIncludeGiftList.setVisibility(View.GONE);
        mSmallListView.add(mViewIncludeGiftList);
        mSmallListView.add(mLLAccountHome);
        // Each tap on the video can add a heart and also closes panels and the keyboard; returning
        // false leaves the event to the view's own handling.
        mVideoSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hearts are only added while the keyboard is down and no small panel is open, so
                // a tap that closes a panel adds no heart.
                if (isShowInputKey == 0 && getSmallVisiableView() == null) {
                    mClickLove = mClickLove + 1;
                    if (justOneClick) {
                        justOneClick = false;
                        // The first tap adds a local line with colour type 5, the same colour type
                        // given to incoming like lines.
                        Gson gson = new Gson();
                        String json = gson.toJson(mLoginAccountInfo);
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(mContext.getString(R.string.dianliang_aixin));
                        bean.setJson(json);
                        bean.setColorType(5);
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = 0;
                        mUpdateChartHandler.sendMessage(msg);
                    }
                    // every third tap is sent to the chat room as a like
                    if (mClickLove % 3 == 0) {
                        sendLikeMsg("");
                    }
                    showLoveView();
                }
                dealTouchEvent(v, event);
                return false;
            }
        });
        // Seeds the tag so the viewers extra can be read before the first count tick.
        mTvOnlineCount.setTag(mXuniPeopleTotle);
    }

    /**
     * Reads the display density; initLoveView and showLoveView compare it with 2 to choose between
     * two heart layouts.
     */
    private float getDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        return density;
    }

    /**
     * Adds a new heart ImageView to mRlMain, moves it along a random cubic Bézier path for 1.5
     * seconds while UpdateListener fades it, and removes it when the animator set ends.
     */
    private void showLoveView() {
        final ImageView mIvDianliang = new ImageView(getApplicationContext());
        // The bound 7 equals the length of mDrawables.
        Drawable suiji = mDrawables[random.nextInt(7)];
        mIvDianliang.setImageDrawable(suiji);
        mIvDianliang.setLayoutParams(mDrawableLp);
        mRlMain.addView(mIvDianliang);
        // The first control point comes from the higher band at 3/7 of the height and the second
        // from the lower band at 5/7, between a start at 5/6 and an end at 2/7 of the height.
        BezierEvaluator bezierEvaluator = new BezierEvaluator(getPointF(2), getPointF(1));
        // On a 1080 by 1920 screen the path starts at (864, 1600) and ends at an x of 720 to 863
        // and a y of 548.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(bezierEvaluator, new PointF(mScreenWidth * 4 / 5, mScreenHeight * 5 / 6), new PointF(mScreenWidth * 2 / 3 + random.nextInt(mScreenWidth * 2 / 15), mScreenHeight * 2 / 7));
        valueAnimator.addUpdateListener(new UpdateListener(mIvDianliang));
        valueAnimator.setTarget(mIvDianliang);
        valueAnimator.setDuration(1500);
        // At density 2 the heart first pops in for 300 ms, scaling from 0.2 to 1, and then follows
        // the path; other densities go straight to the path.
        if (getDensity() == 2) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mIvDianliang, "ALPHA", 0.2f, 1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mIvDianliang, View.SCALE_X, 0.2f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mIvDianliang, View.SCALE_Y, 0.2f, 1f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(alpha, scaleX, scaleY);
            set.setInterpolator(new LinearInterpolator());
            AnimatorSet finalSet = new AnimatorSet();
            finalSet.playSequentially(set);
            finalSet.playSequentially(set, valueAnimator);
            finalSet.addListener(new HeartAnimatorlistener(mIvDianliang));
            finalSet.start();
        } else {
            AnimatorSet finalSet = new AnimatorSet();
            finalSet.playSequentially(valueAnimator);
            finalSet.addListener(new HeartAnimatorlistener(mIvDianliang));
            finalSet.start();
        }
    }

    /**
     * Removes the animated heart from mRlMain when its set ends, so finished hearts do not pile up
     * in the layout.
     */
    private class HeartAnimatorlistener implements Animator.AnimatorListener {
        private View target;

        public HeartAnimatorlistener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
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
     * Sends a like to the room with the login account JSON and the current mLikeFlag; after a
     * successful send the flag drops to 0, so only the first delivered like carries 1. Failures
     * are only logged, and no heart is drawn here; the touch handler draws its own.
     */
    private void sendLikeMsg(String message) {
        Gson likeMsgGson = new Gson();
        WJLikeMessage mLikeMessage = new WJLikeMessage(message, mLikeFlag, likeMsgGson.toJson(mLoginAccountInfo));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), mLikeMessage,
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        mLikeFlag = 0;
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        Log.e("ResultCallback", "---onError----");
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message msg) {
                    }
                });
    }

    /**
     * Returns nextInt(max) modulo (max - min + 1) plus min. With max 10 and min 5, nextInt gives
     * 0..9, the modulo gives 0..5 and the result is 5..10; max has to be positive, because nextInt
     * rejects a bound of 0 or less.
     */
    public int randomOnlinePeople(int maxCount, int minCount) {
        int max = maxCount;
        int min = minCount;
        Random random = new Random();
        int s = random.nextInt(max) % (max - min + 1) + min;
        return s;
    }

    /**
     * Takes the first account returned by AccountDAO as the login account and leaves
     * mLoginAccountInfo unchanged when the list is null or empty. Outgoing messages serialise this
     * account, so it has to run before initChartRoom.
     */
    private void initLoginAccount() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mLoginAccountInfo = accountInfoBeanList.get(0);
        }
    }

    /**
     * Shows the starting online count, attaches the chat and viewer-head adapters, and loads a
     * blurred copy of the host's small head picture behind the loading overlay.
     */
    private void initData() {
        String onlinePeopleCount = String.format(mContext.getString(R.string.online_people), mXuniPeopleTotle);
        mTvOnlineCount.setText(onlinePeopleCount);
        mLiveChartAdapter = new LiveChartAdapter(mContext);
        mLvDiscussContent.setAdapter(mLiveChartAdapter);
        mLvDiscussContent.setOnItemClickListener(this);
        // mVideoUsersAccountList may still be null here; the video-users reply or the first join
        // fills it and pushes it to the adapter.
        mVideoUsersAdapter = new VideoUsersAdapter(mContext, mOptionsStyle, mVideoUsersAccountList);
        mHLvUsersHeadList.setAdapter(mVideoUsersAdapter);
        mHLvUsersHeadList.setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
                controlPhotoView(parent, view, position, id);
            }
        });
        // The picture host prefix, the head key and the suffix s.jpg name the small head picture,
        // decoded at 100 by 100.
        ImageLoader.getInstance().displayImage("http://pictures.example/" + mCurrentRoomAccount.getHead() + "s.jpg",
                new ImageViewAware(mIvHeadLoading), mOptions, new ImageSize(100, 100), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // On API 17 and later the default photo is blurred in place of the failed
                        // picture; older devices get a plain loading background without blurring.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_photo);
                            mIvHeadLoading.setImageBitmap(PictureUtil.getBlurPhoto(bitmap, mContext));
                        } else {
                            mIvHeadLoading.setBackgroundResource(R.drawable.bg_loading);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            mIvHeadLoading.setImageBitmap(PictureUtil.getBlurPhoto(loadedImage, mContext));
                        } else {
                            mIvHeadLoading.setBackgroundResource(R.drawable.bg_loading);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                }, null);
    }

    /**
     * Loads the host's full head picture, without the s.jpg suffix, into the round avatar at 80 by
     * 80.
     */
    private void initAccountPhoto() {
        ImageLoader.getInstance().displayImage("http://pictures.example/" + mCurrentRoomAccount.getHead(),
                new ImageViewAware(mIvPhoto), mOptionsStyle, new ImageSize(80, 80), null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept for strings, managers and adapters, so they do not hold
        // this activity.
        mContext = getApplicationContext();
        setContentView(R.layout.activity_video_player);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Intent extras are read before initView and initData, which use the counts and the host
        // account.
        getIntentData();
        App.getInstance().addActivity(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // mHandler has to exist before the QosThread is built, since the thread is given it.
        mHandler = new UIHandler(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mQosThread = new QosThread(activityManager, mHandler);
        mGson = new Gson();
        initView();
        initLoveView();
        initData();
        // The login account is loaded before initChartRoom because the enter notice sent after
        // joining serialises it.
        initLoginAccount();
        initChartRoom();
        // The logged-in user supplies the token and ids for every request below; initAccountPhoto
        // and initKsyMediaPlayer follow.
        mLoginUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        mGiftsListAdapter = new GiftsListAdapter(mContext, null);
        initAccountPhoto();
        initKsyMediaPlayer();
        mGiftShowManger = new GiftShowManager(mContext, mRlZimu, mGiftsOptions, 1);
        mGiftShowManger.setmListerSendGift(this);
        IntentFilter interFilter = new IntentFilter();
        interFilter.addAction(Constant.ACTION_SHARE);
        registerReceiver(mRecevier, interFilter);
        // Page size is the starting viewer count capped at 65: 40 viewers ask for 40 heads, 200
        // viewers ask for 65.
        if (mXuniPeopleTotle < 65) {
            mVideoUserPageSize = mXuniPeopleTotle;
        } else {
            mVideoUserPageSize = 65;
        }
        WebNearManager.getInstance(mContext).setmIVideoUsersListener(this);
        // The reply arrives in getVideoUsers, which rebuilds the head list.
        WebNearManager.getInstance(mContext).requestVideoUsers(mContext, mLoginUser.getWanjiaToken(),
                String.valueOf(mCurrentRoomAccount.getUserId()), mVideoUserPageSize, 1);
        mEt = (EditText) findViewById(R.id.et);
        mEt.setVisibility(View.GONE);
        WebAccountManager.getInstance(mContext).setmIAccountManger(this);
        // The reply arrives in getAccountIncome, which stores the gold balance.
        WebAccountManager.getInstance(mContext).requestAccountIncome(mContext, mLoginUser.getWanjiaToken(), mLoginUser.getId());
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        // a layout shrinking by more than a third of the screen means the soft keyboard is shown
        keyHeight = screenHeight / 3;
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_default_style_loading)
                .showImageForEmptyUri(R.drawable.bg_living_userbg).showImageOnFail(R.drawable.bg_living_userbg)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // First tick of the once-per-second online count loop.
        Message message = new Message();
        message.what = 0;
        mPeolpleCountHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Loads the seven heart drawables and builds the shared layout params sized from the blue
     * heart; mRlMain is the same rl_zimu layout as mRlZimu, so hearts are drawn inside the overlay
     * layer.
     */
    private void initLoveView() {
        mRlMain = (RelativeLayout) findViewById(R.id.rl_zimu);
        mDrawables = new Drawable[7];
        mDrawableBlue = getResources().getDrawable(R.drawable.ic_love_blue);
        mDrawablePink = getResources().getDrawable(R.drawable.ic_love_pink);
        mDrawableGreen = getResources().getDrawable(R.drawable.ic_love_green);
        mDrawableRed = getResources().getDrawable(R.drawable.ic_love_red);
        mDrawableyellow = getResources().getDrawable(R.drawable.ic_love_yellow);
        mDrawableSkyblue = getResources().getDrawable(R.drawable.ic_love_skyblue);
        mDrawableOrange = getResources().getDrawable(R.drawable.ic_love_orange);
        suijiwidth = mDrawableBlue.getIntrinsicWidth();
        suijiheigh = mDrawableBlue.getIntrinsicHeight();
        mDrawables[0] = mDrawableBlue;
        mDrawables[1] = mDrawablePink;
        mDrawables[2] = mDrawableGreen;
        mDrawables[3] = mDrawableSkyblue;
        mDrawables[4] = mDrawableRed;
        mDrawables[5] = mDrawableyellow;
        mDrawables[6] = mDrawableOrange;
        mDrawableLp = new RelativeLayout.LayoutParams(suijiwidth, suijiheigh);
        mDrawableLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // At density 2 hearts sit 4/5 of the way across with a 100 px bottom margin, for example
        // 864 px from the left on a 1080 px wide screen.
        if (getDensity() == 2) {
            mDrawableLp.setMargins(mScreenWidth * 4 / 5, 0, 0, 100);
        } else {
            mDrawableLp.addRule(RelativeLayout.ALIGN_BOTTOM);
            mDrawableLp.addRule(RelativeLayout.ALIGN_BASELINE);
            mDrawableLp.addRule(RelativeLayout.ALIGN_BOTTOM);
            mDrawableLp.addRule(RelativeLayout.ALIGN_BASELINE);
        }
    }

    /**
     * Random control point for the heart path: x is 2/3 of the width plus up to 2/15, and y is 5/7
     * of the height for scale 1 or 3/7 for scale 2, plus up to a tenth. On 1080 by 1920, x is
     * 720..863 and y is 1371..1562 or 822..1013; any other scale returns (0, 0).
     */
    private PointF getPointF(int scale) {
        PointF pointF = new PointF();
        switch (scale) {
            case 1:
                pointF.x = mScreenWidth * 2 / 3 + random.nextInt(mScreenWidth * 2 / 15);
                pointF.y = mScreenHeight * 5 / 7 + random.nextInt(mScreenHeight /10);
                break;
            case 2:
                pointF.x = mScreenWidth * 2 / 3 + random.nextInt(mScreenWidth * 2 / 15);
                pointF.y = mScreenHeight * 3 / 7 + random.nextInt(mScreenHeight /10);
                break;
        }
        return pointF;
    }

    private void hideSoftInput(Activity actv) {
        // Only hides the keyboard when a view has focus and is attached to a window, since the
        // call needs that window token.
        if (actv.getCurrentFocus() != null && actv.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager manager = ((InputMethodManager) actv
                    .getSystemService(Context.INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(actv.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Sends the exit notice with position 1, which receivers treat as a leave, then asks to quit
     * the room; both results are ignored, and the mRoomQuit check turns any later call into a
     * no-op.
     */
    private void destoryRongIM() {
        if (mRoomQuit)
            return;
        mRoomQuit = true;
        sendTextMsg(mContext.getString(R.string.exit_room), 1);
        RongIMClient.getInstance().quitChatRoom(mCurrentVideoBean.getChatRoomId(), new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.e("playerlog", "####################VideoPlayerActivity onDestroy");
        videoPlayEnd();
        destoryRongIM();
        // Removing pending messages ends the self-rescheduling count loop, which would otherwise
        // keep posting after destroy.
        mPeolpleCountHandler.removeCallbacksAndMessages(null);
        if (menuWindow != null) {
            menuWindow.dismiss();
            menuWindow = null;
        }

        unregisterReceiver(mRecevier);
    }

    /**
     * Finds the account home list and turns pull-to-refresh off for it.
     */
    private void initAccountHomeView() {
        mLvNearBlog = (PullToRefreshListView) findViewById(R.id.lv_blog);
        mLvNearBlog.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Reads the stored follow list for the login user and login account and reports whether any
     * entry's attention account id equals the host account id; a null or empty list gives false.
     * Needs mLoginUser and mLoginAccountInfo to be set.
     */
    private boolean isAttentionAccount() {
        boolean ret = false;
        mAttentionList = AttentionDAO.getInstance(mContext).selectAttentionList(String.valueOf(mLoginUser.getId()), mLoginAccountInfo.getId());
        if (mAttentionList != null && mAttentionList.size() > 0) {
            for (int i = 0; i < mAttentionList.size(); i++) {
                AttentionComponment attentionComponment = mAttentionList.get(i);
                Attention attention = attentionComponment.getAttention();
                if (mCurrentRoomAccount.getId().equals(attention.getAttentionAccountId())) {
                    return true;
                }
            }
        }
        return ret;
    }

    /**
     * Runs on a new thread because PictureUtil.getHttpBitmap downloads the host picture; the saved
     * path is cached in mShareFilePath and handed with the chosen share type to mHandlerShare on
     * the main thread.
     */
    private PopWindowShare.IAppShare mIAppShare = new PopWindowShare.IAppShare() {
        @Override
        public void onClickAppShare(final int type) {
            new Thread() {
                @Override
                public void run() {
                    if (mShareFilePath == null) {
                        mShareFilePath = PictureUtil.savePicture(PictureUtil.getHttpBitmap("http://pictures.example/" + mCurrentRoomAccount.getHead()));
                    }
                    Message msg = new Message();
                    msg.obj = mShareFilePath;
                    msg.what = type;
                    mHandlerShare.sendMessage(msg);
                }
            }.start();
        }
    };
    /**
     * msg.what is the type chosen in the share popup: 0 and 1 go to WeiXinManger.wechatShare with
     * that number as its last argument, and 2 opens QQ sharing; each shares the host's live page
     * link, built from the host user id, together with the saved picture.
     */
    private Handler mHandlerShare = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            String filePath = (String) msg.obj;
            switch (position) {
                case 0:
                    WeiXinManger.wechatShare(mContext, mWxApi, "http://live.example/video/live?id=" + mCurrentRoomAccount.getUserId(), filePath, 0);
                    break;
                case 1:
                    WeiXinManger.wechatShare(mContext, mWxApi, "http://live.example/video/live?id=" + mCurrentRoomAccount.getUserId(), filePath, 1);
                    break;
                case 2:
                    QQShareManager.startQQShareActivity(mContext, "http://live.example/video/live?id=" + mCurrentRoomAccount.getUserId(), filePath, 1);
                    break;
            }
        }
    };

    /**
     * Requires the account and video serializable extras. The displayed and reference counts both
     * start at the video's viewers, so the display begins equal to its target, and the urls extra
     * is the stream source given to setDataSource.
     */
    private void getIntentData() {
        mCurrentRoomAccount = (AccountInfoBean) getIntent().getSerializableExtra("account");
        mCurrentVideoBean = (VideoBean) getIntent().getSerializableExtra("video");
        mRealPeopleTotle = mCurrentVideoBean.getTotal();
        mXuniPeopleTotle = mCurrentVideoBean.getViewers();
        mReferencePeopleCount = mCurrentVideoBean.getViewers();
        mUrls = getIntent().getStringExtra("urls");
    }

    /**
     * Caps the reference count by a quadratic in the real count and otherwise raises it by one.
     * With 10 real viewers, tmp = 100 / 5 + 1330 - 7 = 1343, so a reference of 1500 drops to 1343
     * while one of 800 becomes 801.
     */
    private void addPeopleCount() {
        int tmp = mRealPeopleTotle * mRealPeopleTotle / 5 + mRealPeopleTotle * 133 - 7;
        if (tmp < mReferencePeopleCount)
            mReferencePeopleCount = tmp;
        else
            mReferencePeopleCount++;
    }

    /**
     * Creates the list if it is absent, ignores an account already present by id and ignores the
     * login account itself; otherwise it builds a new list with the newcomer first and hands it to
     * the adapter.
     */
    private void addPeopleHead(AccountInfoBean accontInfoBean) {
        if (mVideoUsersAccountList == null) {
            mVideoUsersAccountList = new ArrayList<AccountInfoBean>();
        }
        for (int i = 0; i < mVideoUsersAccountList.size(); i++) {
            if (accontInfoBean.getId().equals(mVideoUsersAccountList.get(i).getId())) {
                return;
            }
        }
        if (!accontInfoBean.getId().equals(mLoginAccountInfo.getId())) {
            List<AccountInfoBean> addPeopleList = new ArrayList<AccountInfoBean>();
            addPeopleList.add(accontInfoBean);
            addPeopleList.addAll(mVideoUsersAccountList);
            mVideoUsersAccountList = addPeopleList;
            mVideoUsersAdapter.updateVideoUsersList(mVideoUsersAccountList, true);
        }
    }

    /**
     * Lowers both counters by one; the displayed number follows over the next ticks of
     * mPeolpleCountHandler.
     */
    private void deletePeopleCount() {
        mRealPeopleTotle -= 1;
        mReferencePeopleCount -= 1;
    }

    /**
     * Installs the RongIM receive listener first and then joins the room, so the enter notice is
     * sent only once joining succeeds. Each handled kind of chat-room message becomes a
     * LiveChartBean posted to mUpdateChartHandler, except gifts, which go to GiftShowManager.
     */
    private void initChartRoom() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int i) {
                // Each branch also requires a chat-room conversation; other conversation types
                // match no branch and are ignored.
                if (message.getContent() instanceof WJTANGMUMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJTANGMUMessage textMessage = (WJTANGMUMessage) message.getContent();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(textMessage.getExtra());
                    bean.setColorType(textMessage.getmType());
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);
                    // Bullet-screen messages appear both as a chat line and as a floating banner.
                    mGiftShowManger.showTangMu(textMessage);
                } else if (message.getContent() instanceof WJCustomerMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJCustomerMessage textMessage = (WJCustomerMessage) message.getContent();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(textMessage.getExtra());
                    bean.setColorType(textMessage.getmType());
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);
                } else if (message.getContent() instanceof TextMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) { //文本消息
                    TextMessage textMessage = (TextMessage) message.getContent();
                    String json = textMessage.getExtra();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(json);
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);

                } else if (message.getContent() instanceof WJLikeMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {

                    WJLikeMessage likeMessage = (WJLikeMessage) message.getContent();
                    // An empty like text is replaced by the default like text before it is used
                    // for a chat line.
                    if(likeMessage.getContent().equals("")){
                        likeMessage.setContent(mContext.getString(R.string.dianliang_aixin));
                    }
                    // Every incoming like draws a heart, while only likes whose getmType() is 1
                    // also add a chat line.
                    mShowLovetHandler.sendEmptyMessage(0);
                    if (likeMessage.getmType() == 1) {
                        String json = likeMessage.getExtra();
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(likeMessage.getContent());
                        bean.setJson(json);
                        bean.setType(4);
                        bean.setColorType(5);
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = 0;
                        mUpdateChartHandler.sendMessage(msg);
                    }
                } else if (message.getContent() instanceof WJGIFTMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) { //礼物消息
                    WJGIFTMessage textMessage = (WJGIFTMessage) message.getContent();
                    mGiftShowManger.addGift(textMessage);
                    mGiftShowManger.showGift();
                } else if (message.getContent() instanceof WJComeMessage && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJComeMessage textMessage = (WJComeMessage) message.getContent();
                    String json = textMessage.getExtra();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(json);
                    // The come type is copied into the bean type, which mUpdateChartHandler reads
                    // as join (0) or leave (1).
                    bean.setType(textMessage.getComeType());
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);
                }
                return false;
            }
        });
        RongIMClient.getInstance().joinChatRoom(mCurrentVideoBean.getChatRoomId(), -1, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                sendTextMsg(mContext.getString(R.string.enter_room), 0);
            }

            @Override
            public void onError(RongIMClient.ErrorCode arg0) {
            }
        });
    }

    /**
     * Sends an enter or leave notice, position 0 or 1, carrying the login account JSON. When the
     * stored-message callback succeeds, a Timer adds the notice to the local chat 300 ms later
     * through mUpdateChartHandler, copying the content and JSON but not the type.
     */
    private void sendTextMsg(final String message, final int position) {
        Gson comeMsgGson = new Gson();
        final WJComeMessage textMessage = new WJComeMessage(message, position, comeMsgGson.toJson(mLoginAccountInfo));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), textMessage,
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---onSuccess----");
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        Log.e("ResultCallback", "---onError----");
                    }

                    @Override
                    public void onSuccess(final io.rong.imlib.model.Message message) {
                        // The delayed echo runs on the Timer's thread and reaches the list only
                        // through the handler.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Log.e("ResultCallback", "---onSuccess----");
                                WJComeMessage textMessage = (WJComeMessage) message.getContent();
                                String json = textMessage.getExtra();
                                LiveChartBean bean = new LiveChartBean();
                                bean.setContent(textMessage.getContent());
                                bean.setJson(json);
                                Message msg = new Message();
                                msg.obj = bean;
                                msg.what = 0;
                                mUpdateChartHandler.sendMessage(msg);
                            }
                        }, 300);

                    }
                });
    }

    /**
     * Stream URL taken from the urls extra in getIntentData.
     */
    private String mUrls;

    /**
     * Builds the player and attaches every listener before prepareAsync so the prepared callback
     * cannot be missed, caps buffering time at 5, and starts asynchronous preparation; an
     * IOException from setDataSource is only printed, leaving the loading overlay in place.
     */
    private void initKsyMediaPlayer() {

        //构造播放器
        ksyMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
        //配置播放器参数
        ksyMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        ksyMediaPlayer.setScreenOnWhilePlaying(true); // 保持屏幕常亮

        ksyMediaPlayer.setBufferTimeMax(5);
        try {
            ksyMediaPlayer.setDataSource(mUrls);
            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (ksyMediaPlayer != null)
            ksyMediaPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshAttention(mCurrentRoomAccount, mLoginAccountInfo);
        if (ksyMediaPlayer != null)
            ksyMediaPlayer.start();
        findViewById(R.id.parent).addOnLayoutChangeListener(this);
    }

    /**
     * The icon is chosen from isAttentionAccount alone.
     */
    private void refreshAttention(AccountInfoBean accountInfoBean, AccountInfoBean loginAccount) {
        if (isAttentionAccount()) {
            mTvAttentionStatus.setBackgroundResource(R.drawable.ic_already_notifycation);
        } else {
            mTvAttentionStatus.setBackgroundResource(R.drawable.ic_notifycation);
        }
    }

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (ksyMediaPlayer == null)
                return;
            Surface newSurface = holder.getSurface();
            ksyMediaPlayer.setDisplay(holder);
            ksyMediaPlayer.setScreenOnWhilePlaying(true); //就这句 . 播放不息屏
            if (mSurface != newSurface) {
                mSurface = newSurface;
                ksyMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            if (ksyMediaPlayer != null)
                mSurface = null;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
            videoPlayEnd();

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 触摸视频时关闭小面板和软键盘，恢复操作栏
     */
    private void dealTouchEvent(View view, MotionEvent event) {
        // Does nothing until onPrepared sets isTouch.
        if (isTouch) {
            View showView = getSmallVisiableView();
            if (showView != null) {
                setAllSmallGone(showView);
            }
            hideSoftInput(this);
            mEt.setVisibility(View.GONE);
            mLlTangMu.setVisibility(View.GONE);
            mRlOprate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param current 0-mediaplayer current position
     * @return -1-MediaPlayer released
     */
    public int setVideoProgress(int current) {
        // Each call queues UPDATE_SEEKBAR one second later and UIHandler calls back with 0,
        // forming a one-second loop; once the player is released this returns -1 before queuing,
        // which ends the loop. A positive current is returned as given, and 0 or less reads the
        // player position.
        if (ksyMediaPlayer == null)
            return -1;
        long time = current > 0 ? current : ksyMediaPlayer.getCurrentPosition();
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler != null)
            mHandler.sendMessageDelayed(msg, 1000); // 1000ms后更新SeekBar
        return (int) time;
    }

    /**
     * video play end
     */
    private void videoPlayEnd() {
        // Releases the player and stops the QoS thread, nulling both so repeat calls skip them;
        // then drops mHandler so setVideoProgress queues nothing more.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }

        if (mQosThread != null) {
            mQosThread.stopThread();
            mQosThread = null;
        }
        mHandler = null; // 不能在videoplayer release前置为空，因为其中Qos信息会用到mHandler
    }

    /**
     * handle messages
     */
    private class UIHandler extends Handler {
        /**
         * Holds the activity given in onCreate. UPDATE_SEEKBAR keeps the progress loop going, the
         * panel codes show or hide the overlay layer, and the title codes follow the soft keyboard
         * and set isShowInputKey.
         */
        VideoPlayerActivity mActivtiy;

        public UIHandler(VideoPlayerActivity activty) {
            mActivtiy = activty;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_SEEKBAR:
                    if (mActivtiy != null) {
                        mActivtiy.setVideoProgress(0);
                    }
                    break;
                case HIDDEN_PANEL:
                    if (mActivtiy != null) {
                        mActivtiy.mPlayerPanelShow = false;
                        mRlZimu.setVisibility(View.INVISIBLE);
                    }
                    break;
                case SHOW_PANEL:
                    if (mActivtiy != null) {
                        mActivtiy.mPlayerPanelShow = true;
                        mRlZimu.setVisibility(View.VISIBLE);
                    }
                    break;
                case SHOW_TITILE:
                    mLLTitle.setVisibility(View.VISIBLE);
                    isShowInputKey = 0;
                    break;
                case HIDE_TITLE:
                    mLLTitle.setVisibility(View.GONE);
                    isShowInputKey = 1;
                    break;
            }
        }
    }

    /**
     * Gift popup; a new one is created on each press of the gift button, and balance updates are
     * pushed into it while it exists.
     */
    private GiftPopWindows menuWindow;

    // 为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // Any item click in the gift popup closes it.
        public void onClick(View v) {
            menuWindow.dismiss();

        }

    };

    /**
     * Shows a new gift popup at the bottom, registers this activity for gift selection, seeds the
     * popup with the balance from the send button's tag when one is known, and shows the player
     * panel again on dismiss, since the gift button hid it.
     */
    private void showWindows() {
        menuWindow = new GiftPopWindows(this, itemsOnClick, mGiftsOptions);
        menuWindow.showAtLocation((View) this.findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setmISelectGifListener(this);
        if (mLLSend.getTag() != null)
            menuWindow.setChangeValue(String.valueOf(Integer.valueOf(mLLSend.getTag().toString())));
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mPlayerPanel.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1200 && data != null) {
            String payMent = data.getStringExtra("pay");
            if (menuWindow != null)
                menuWindow.setPayMentChange(payMent);
            mLLSend.setTag(Integer.valueOf(payMent));
        } else if (resultCode == 2121) {
            Boolean isAttentionHost = data.getBooleanExtra("isAttentionLiveHost", false);
            if (isAttentionHost) {
                sendAttentionHostMsg();
            }
        }

    }

    /**
     * Posts a custom message of type 2 with the share text; only after the send succeeds is it
     * added to the local chat, with the colour type taken from the message.
     */
    private void sendShareMsg() {
        final Gson gson = new Gson();
        final String json = gson.toJson(mLoginAccountInfo);
        final WJCustomerMessage textMessage = new WJCustomerMessage(mContext.getString(R.string.share_message), 2, json);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), textMessage,
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---nSuccess----");
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(textMessage.getContent());
                        bean.setColorType(textMessage.getmType());
                        bean.setJson(json);
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = 0;
                        mUpdateChartHandler.sendMessage(msg);
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message arg0) {
                    }
                });
    }

    /**
     * Posts a custom message of type 1 with the follow text; only after the send succeeds is it
     * added to the local chat.
     */
    private void sendAttentionHostMsg() {
        final Gson gson = new Gson();
        final String attentionMsg = mContext.getString(R.string.attention_detail);
        final String json = gson.toJson(mLoginAccountInfo);
        final WJCustomerMessage textMessage = new WJCustomerMessage(attentionMsg, 1, json);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), textMessage,
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---nSuccess----");
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(textMessage.getContent());
                        bean.setJson(json);
                        bean.setColorType(textMessage.getmType());
                        Message msg = new Message();
                        msg.obj = bean;
                        msg.what = 0;
                        mUpdateChartHandler.sendMessage(msg);
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message arg0) {
                    }
                });
    }

    /**
     * Points the account home adapter at the given account, follow state and login data. The first
     * call creates the adapter and attaches it to mLvNearBlog, and later calls refresh the same
     * adapter; only the refresh path rereads the login account from AccountDAO.
     */
    private void initAccountHomeData(final long userId, final int isAttention, AccountInfoBean accountInfBean) {
        if (mLiveAccountHomeAdapter != null) {
            initLoginAccount();
            mLiveAccountHomeAdapter.setmLoginAccout(mLoginAccountInfo);
            mLiveAccountHomeAdapter.setmIDismiss(this);
            mLiveAccountHomeAdapter.setmCurrentLoginUser(mLoginUser);
            mLiveAccountHomeAdapter.setmVisitorUserId(userId);
            mLiveAccountHomeAdapter.setIsAttention(isAttention);
            mLiveAccountHomeAdapter.setmAccount(accountInfBean);
            mLiveAccountHomeAdapter.setIsIntentHome(0);
            mLiveAccountHomeAdapter.setmIListenerGiftClick(this);
            mLiveAccountHomeAdapter.notifyDataSetChanged();
        } else {
            mLiveAccountHomeAdapter = new LiveAccountHomeAdapter(mContext, null, mLoginUser, mOptions, 2);
            mLiveAccountHomeAdapter.setmLoginAccout(mLoginAccountInfo);
            mLiveAccountHomeAdapter.setmIDismiss(this);
            mLiveAccountHomeAdapter.setmCurrentLoginUser(mLoginUser);
            mLiveAccountHomeAdapter.setmVisitorUserId(userId);
            mLiveAccountHomeAdapter.setIsAttention(isAttention);
            mLiveAccountHomeAdapter.setmAccount(accountInfBean);
            mLiveAccountHomeAdapter.setIsIntentHome(0);
            mLiveAccountHomeAdapter.setmIListenerGiftClick(this);
            mLvNearBlog.setAdapter(mLiveAccountHomeAdapter);
        }
    }

    /**
     * Attaches the contribution adapter and the pull-to-refresh scroll view for the given account.
     * Pulling down reloads page 1 and pulling up requests the next page; replies arrive in
     * getGiftsList, which uses mCurrentPage to decide whether to replace or append.
     */
    private void initContributeListAdapter(final AccountInfoBean accountBean) {
        mLvOtherList = (WJListView) findViewById(R.id.lv_other_giftslist);
        mGiftsListAdapter.setmLoginUser(mLoginUser);
        mLvOtherList.setAdapter(mGiftsListAdapter);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.psv_giftslist);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.scrollTo(0, 0);
        mLvOtherList.setFocusable(false);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The refresh indicator is closed right away, not when the data returns.
                mPullRefreshScrollView.onRefreshComplete();
                mCurrentPage = 1;
                // The activity registers itself as listener before each request.
                WebManager.getInstance(mContext).setmListenerNetWork(VideoPlayerActivity.this);
                WebNearManager.getInstance(mContext).setmIGiftsListListener(VideoPlayerActivity.this);
                WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), accountBean.getUserId(), mPageSize, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPullRefreshScrollView.onRefreshComplete();
                mCurrentPage += 1;
                WebManager.getInstance(mContext).setmListenerNetWork(VideoPlayerActivity.this);
                WebNearManager.getInstance(mContext).setmIGiftsListListener(VideoPlayerActivity.this);
                WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), accountBean.getUserId(), mPageSize, mCurrentPage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close buttons release the player, leave the room and finish.
            case R.id.iv_close:
                videoPlayEnd();
                destoryRongIM();
                finish();
                break;
            case R.id.iv_startloading_close:
                videoPlayEnd();
                destoryRongIM();
                finish();
                break;
            case R.id.iv_message:
                // The message button hides every small panel, swaps the action bar for the input
                // bar, and focuses the input so the keyboard opens on it.
                for (int i = 0; i < mSmallListView.size(); i++) {
                    mSmallListView.get(i).clearAnimation();
                    mSmallListView.get(i).setVisibility(View.GONE);
                }
                mLlTangMu.setVisibility(View.VISIBLE);
                mRlOprate.setVisibility(View.GONE);
                mEt.setVisibility(View.VISIBLE);
                mEt.setFocusable(true);
                mEt.requestFocus();
                mEt.setFocusableInTouchMode(true);
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(mEt, 0);
                break;
            case R.id.iv_share:
                mPopWindowShare = new PopWindowShare(this, mIAppShare);
                mPopWindowShare.showAtLocation((View) this.findViewById(R.id.parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_photo:
                // The avatar toggles the account home. If the gift list is open it fades out
                // first, and the home fades in when that animation ends; in every case the host's
                // follow state is then requested, and the reply fills the home adapter.
                if (mLLAccountHome.getVisibility() == View.GONE) {
                    if (mViewIncludeGiftList.getVisibility() == View.VISIBLE) {
                        Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                        mViewIncludeGiftList.startAnimation(hideViewAnim);
                        hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mViewIncludeGiftList.setVisibility(View.GONE);
                                mLLAccountHome.setVisibility(View.VISIBLE);
                                Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
                                mLLAccountHome.setAnimation(showViewAnim);
                            }
                        });
                    } else {
                        mLLAccountHome.setVisibility(View.VISIBLE);
                        Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
                        mLLAccountHome.setAnimation(showViewAnim);
                    }
                } else {
                    if (mLLAccountHome.getVisibility() == View.VISIBLE) {
                        Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                        mLLAccountHome.startAnimation(hideViewAnim);
                        hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mLLAccountHome.setVisibility(View.GONE);
                            }
                        });
                    }
                    if (mViewIncludeGiftList.getVisibility() == View.VISIBLE) {
                        Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                        mViewIncludeGiftList.startAnimation(hideViewAnim);
                        hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                mViewIncludeGiftList.setVisibility(View.GONE);
                            }
                        });
                    }
                }
                intentUserNearActivity(mCurrentRoomAccount);
                break;
            case R.id.ll_attention:
                // Follows the host only when not already followed. The activity sets itself as
                // friend listener first because intentUserNearActivity replaces that listener, and
                // success arrives at attentionSuccess.
                if (!isAttentionAccount()) {
                    WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
                    WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext, mLoginAccountInfo.getId(), mCurrentRoomAccount.getUserId(),
                            mLoginUser.getId(), mCurrentRoomAccount.getId(),
                            mLoginUser.getWanjiaToken(), null, -1, -1, mCurrentRoomAccount);
                }
                break;
            case R.id.ll_gongxiang_bang:
                // Four cases: with nothing open, the contribution list opens and loads page 1 for
                // the host; with only the list or only the home open, that panel fades out; with
                // both open, both are hidden.
                if (mViewIncludeGiftList.getVisibility() == View.GONE && mLLAccountHome.getVisibility() == View.GONE) {
                    mViewIncludeGiftList.setVisibility(View.VISIBLE);
                    Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
                    mViewIncludeGiftList.setAnimation(showViewAnim);
                    mCurrentPage = 1;
                    WebManager.getInstance(mContext).setmListenerNetWork(this);
                    WebNearManager.getInstance(mContext).setmIGiftsListListener(this);
                    WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), mCurrentRoomAccount.getUserId(), mPageSize, mCurrentPage);
                    initContributeListAdapter(mCurrentRoomAccount);
                } else if (mViewIncludeGiftList.getVisibility() == View.VISIBLE && mLLAccountHome.getVisibility() == View.GONE) {
                    Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                    mViewIncludeGiftList.startAnimation(hideViewAnim);
                    hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mViewIncludeGiftList.setVisibility(View.GONE);
                        }
                    });
                } else if (mLLAccountHome.getVisibility() == View.VISIBLE && mViewIncludeGiftList.getVisibility() == View.GONE) {
                    Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                    mLLAccountHome.startAnimation(hideViewAnim);
                    hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLLAccountHome.setVisibility(View.GONE);
                        }
                    });
                } else if (mLLAccountHome.getVisibility() == View.VISIBLE && mViewIncludeGiftList.getVisibility() == View.VISIBLE) {
                    Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
                    mLLAccountHome.startAnimation(hideViewAnim);
                    hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mLLAccountHome.setVisibility(View.GONE);
                        }
                    });

                    mViewIncludeGiftList.startAnimation(hideViewAnim);
                    hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mViewIncludeGiftList.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            case R.id.iv_show:
                // When checked, the title, action buttons and chat list are hidden so only the
                // video shows.
                if (mIvShow.isChecked()) {
                    mLLTitle.setVisibility(View.GONE);
                    mIvGift.setVisibility(View.GONE);
                    mIvMessage.setVisibility(View.GONE);
                    mIvShare.setVisibility(View.GONE);
                    mLLDiscussContent.setVisibility(View.GONE);
                } else {
                    mLLTitle.setVisibility(View.VISIBLE);
                    mIvGift.setVisibility(View.VISIBLE);
                    mIvMessage.setVisibility(View.VISIBLE);
                    mIvShare.setVisibility(View.VISIBLE);
                    mLLDiscussContent.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_gift:
                mPlayerPanel.setVisibility(View.GONE);
                showWindows();
                break;
            case R.id.cb_tanmu:
                // Only the input hint changes here; the bullet mode is read again when sending.
                if(mCbTangMu.isChecked()){
                    mEt.setHint(mContext.getString(R.string.tanmu_hint));
                }else{
                    mEt.setHint("");
                }
                break;
            case R.id.ll_send:
                // Sending stops on a network check result of -1, when not logged in, on empty
                // input, and on text longer than 22 characters.
                if (NetWorkTools.getAPNType(mContext) == -1) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                    return;
                }
                if (!isLogin()) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                    return;
                }
                String discuss = mEt.getText().toString();
                if (!TextUtils.isEmpty(discuss)) {
                    if (mEt.getText().length() > 22) {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.length_too_long)).show();
                        return;
                    }
                    if(mCbTangMu.isChecked()){
                        // A bullet message costs 10 from the balance in the send button's tag;
                        // with less than 10 a dialog opens with request code 1200, and its result
                        // can update the balance.
                        if(Integer.valueOf(mLLSend.getTag().toString())>=10){
                            sendTangMuMessage(discuss);
                        }else{
                            final Intent intent = new Intent(mContext, ActivityDialog.class);
                            intent.putExtra("detail", mContext.getString(R.string.change_detail));
                            startActivityForResult(intent, 1200);
                        }
                    }else{
                        sendNomalTextMessage(discuss);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends a bullet-screen message of type 0; after a successful send, 10 is deducted from the
     * balance in the tag and the popup, the line is added to the chat, the banner is shown and the
     * input is cleared. A balance of 25 becomes 15.
     */
    private void sendTangMuMessage(String discuss) {
        Gson gson = new Gson();

        final String json = gson.toJson(mLoginAccountInfo);
        final WJTANGMUMessage tangmuMessage=new WJTANGMUMessage(discuss,0,json);
        tangmuMessage.setExtra(json);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), tangmuMessage,
                null, null, new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---nSuccess----");
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(tangmuMessage.getContent());
                        bean.setJson(json);
                        if(menuWindow!=null){
                            menuWindow.setChangeValue(String.valueOf(Integer.valueOf(mLLSend.getTag().toString())-10));
                        }
                        mLLSend.setTag(Integer.valueOf(mLLSend.getTag().toString())-10);
                        Message msg = new Message();
                        msg.obj = bean;
                        // what is left at the Message default of 0, which is the code
                        // mUpdateChartHandler handles.
                        mUpdateChartHandler.sendMessage(msg);
                        mEt.setText("");
                        mGiftShowManger.showTangMu(tangmuMessage);
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message arg0) {
                    }
                });
    }

    /**
     * Sends a plain text message with the login account JSON as extra; after a successful send the
     * line is added to the local chat and the input is cleared.
     */
    private void sendNomalTextMessage(final String discuss) {
        Gson gson = new Gson();
        final TextMessage textMessage = TextMessage.obtain(discuss);
        final String json = gson.toJson(mLoginAccountInfo);
        textMessage.setExtra(json);
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, mCurrentVideoBean.getChatRoomId(), textMessage,
                null, null, new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---nSuccess----");
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(textMessage.getContent());
                        bean.setJson(json);
                        Message msg = new Message();
                        msg.obj = bean;
                        mUpdateChartHandler.sendMessage(msg);
                        mEt.setText("");
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message arg0) {
                    }
                });
    }

    @Override
    public void selectGif(final GiftBean bean, final int totalChangeValues) {
        WJGIFTMessage message = new WJGIFTMessage(bean.getGiftInfo(), bean.getGiftType(), mGson.toJson(mLoginAccountInfo));
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM,
                mCurrentVideoBean.getChatRoomId(), message, null, null,
                new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Logger.e(TAG, "##############errorCode=" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Logger.e(TAG, "---onSuccess----");
                    }
                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {
                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                        Logger.e("ResultCallback", "---onError----");
                    }

                    @Override
                    public void onSuccess(io.rong.imlib.model.Message message) {
                        showTheOwnGift(message);
                        if (menuWindow != null) {
                            menuWindow.setChangeValue(String.valueOf(totalChangeValues - bean.getValue()));
                            mLLSend.setTag(totalChangeValues - bean.getValue());
                        }
                    }
                });
    }

    /**
     * Shows the user's own gift through the same queue as received gifts: add, then show.
     */
    private void showTheOwnGift(io.rong.imlib.model.Message message) {
        WJGIFTMessage textMessage = (WJGIFTMessage) message.getContent();
        mGiftShowManger.addGift(textMessage);
        mGiftShowManger.showGift();
    }

    @Override
    public void getFansList(FansComponment list) {

    }

    @Override
    public void getBlackList(FansComponment list) {

    }

    @Override
    public void getAttentionList(AttentionList list) {

    }

    @Override
    public void getFriendTop(NearAccountComponment bean) {

    }

    @Override
    public void getCommandFriendsList(NearAccountComponment bean) {

    }

    @Override
    public void attentionSuccess(ResultBean bean) {
        mTvAttentionStatus.setBackgroundResource(R.drawable.ic_already_notifycation);
        sendAttentionHostMsg();
    }

    @Override
    public void cancelAttentionSuccess() {

    }

    @Override
    public void isAttention(ResultBean resultBean) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideSoftInput(this);
        mEt.setVisibility(View.GONE);
        mLlTangMu.setVisibility(View.GONE);
        mRlOprate.setVisibility(View.VISIBLE);
        controlTangMuListView(parent, view, position, id);
    }

    /**
     * getSmallVisiableView checks these in the order initView added them: gift list first, then
     * account home.
     */
    private List<View> mSmallListView = new ArrayList<>();// 可点击外部关闭的小面板：礼物榜和个人主页

    /**
     * The first tap only closes an open panel; a tap with nothing open shows the account home for
     * that line's sender.
     */
    private void controlTangMuListView(AdapterView<?> parent, View view, int position, long id) {
        View showView = getSmallVisiableView();
        if (showView != null) {
            setAllSmallGone(showView);
        } else {
            showTangMuAccoutView(position);
        }
    }

    private void setAllSmallGone(final View showView) {
        // Acts only when showView has no animation attached; when the fade ends, every registered
        // panel is hidden, not just showView.
        if (showView.getAnimation() == null) {
            Animation hideViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_hide);
            showView.startAnimation(hideViewAnim);
            hideViewAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showView.clearAnimation();
                    for (int i = 0; i < mSmallListView.size(); i++) {
                        mSmallListView.get(i).clearAnimation();
                        mSmallListView.get(i).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * The chat line's JSON is parsed as the sender's account; the follow-state request is sent and
     * the panel is shown at once, and the reply fills it.
     */
    private void showTangMuAccoutView(int position) {
        Gson gson = new Gson();
        LiveChartBean chartBean = (LiveChartBean) mLiveChartAdapter.getItem(position);
        AccountInfoBean account = gson.fromJson(chartBean.getJson(), AccountInfoBean.class);
        intentUserNearActivity(account);
        Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
        mLLAccountHome.setVisibility(View.VISIBLE);
        mLLAccountHome.setAnimation(showViewAnim);
    }

    /**
     * Returns the first visible registered panel, or null when none is visible.
     */
    private View getSmallVisiableView() {
        View view = null;
        for (int i = 0; i < mSmallListView.size(); i++) {
            if (mSmallListView.get(i).getVisibility() == View.VISIBLE) {
                view = mSmallListView.get(i);
                break;
            }
        }
        return view;
    }

    /**
     * Same rule as controlTangMuListView, for taps on the viewer head list.
     */
    public void controlPhotoView(it.sephiroth.android.library.widget.AdapterView<?> parent, View view, int position, long id) {
        View showView = getSmallVisiableView();
        if (showView != null) {
            setAllSmallGone(showView);
        } else {
            showPhotoViewVisable(position);
        }
    }

    private void showPhotoViewVisable(int position) {
        // position indexes mVideoUsersAccountList, the list the head adapter was last given.
        AccountInfoBean accounthead = mVideoUsersAccountList.get(position);
        intentUserNearActivity(accounthead);
        Animation showViewAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_dialog_show);
        mLLAccountHome.setVisibility(View.VISIBLE);
        mLLAccountHome.setAnimation(showViewAnim);
    }

    /**
     * Replaces the WebFriendsManager listener with an anonymous one and asks whether the login
     * account follows account; a reply with ret 0 counts as following (isAttention 1) and then
     * creates or refreshes the account home. Because the listener is replaced, code that expects
     * attentionSuccess on the activity has to set it again first.
     */
    private void intentUserNearActivity(final AccountInfoBean account) {
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
            @Override
            public void isAttention(ResultBean resultBean) {
                int isAttention = 0;
                if (resultBean.getRet() == 0) {
                    isAttention = 1;
                }
                initAccountHomeView();
                initAccountHomeData(account.getUserId(), isAttention, account);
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
            public void getBlackList(FansComponment list) {
            }

            @Override
            public void getAttentionList(AttentionList list) {
            }

            @Override
            public void cancelAttentionSuccess() {
            }

            @Override
            public void attentionSuccess(ResultBean bean) {
            }
        });
        WebFriendsManager.getInstance(mContext).isAttention(mContext, mLoginUser.getWanjiaToken(), mLoginAccountInfo.getId(),
                Long.valueOf(account.getUserId()), account.getId());
    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean bean) {

    }

    @Override
    public void registerSuccess(UserComponment userComponment) {

    }

    @Override
    public void loginOutSuccess() {

    }

    @Override
    public void pwdModifySuccess() {

    }

    @Override
    public void modifyPhotoSuccess(ResultBean bean) {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void isExitUserName(ResultBean bean) {

    }

    @Override
    public void uploadHead(ResultBean bean) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment accountComponment) {
        return null;
    }

    @Override
    public void editBeiZhuName(ResultBean bean) {

    }

    @Override
    public void initUserInfo(UserComponment userComponment) {

    }

    @Override
    public void searchAccount(AccountComponment accountComponment) {

    }

    @Override
    public void accountAuthSuccess(UserComponment userComponment) {

    }

    @Override
    public void getAccountIncome(AccountIncomeComponment incomeConponment) {
        if (incomeConponment != null && incomeConponment.getData() != null) {
            if (menuWindow != null) {
                menuWindow.setChangeValue(String.valueOf(incomeConponment.getData().getGold()));
            }
            mLLSend.setTag(incomeConponment.getData().getGold());
        }
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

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
     * Fills the top-three avatars: index 0 in the middle, 1 on the left and 2 on the right; the
     * caller passes a non-empty list.
     */
    private void initTopData(List<AccountContributionBean> beanList) {
        switch (beanList.size()) {
            case 1:
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
            case 2:
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(1).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
            default:
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(0).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopMiddle), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(1).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader.getInstance().displayImage("http://pictures.example/" + beanList.get(2).getAccount().getHead() + "s.jpg", new ImageViewAware(mIvTopRight), mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
        }
    }

    /**
     * Page 1 replaces the adapter's list; later pages are appended.
     */
    private void initOtherData(List<AccountContributionBean> beanList) {
        if (mCurrentPage == 1) {
            mGiftsListAdapter.updateContributionList(beanList, true);
        } else {
            mGiftsListAdapter.addContributionList(beanList, true);
        }

    }

    /**
     * A non-empty page 1 also fills the top-three avatars. An empty list goes to initOtherData,
     * which clears the list on page 1 and appends nothing on later pages; a null list changes
     * nothing.
     */
    private void initContributionListData(List<AccountContributionBean> beanList) {
        if(beanList!=null&&beanList.size()!=0){
            if (mCurrentPage == 1) {
                initTopData(beanList);
                initOtherData(beanList);
            } else {
                initOtherData(beanList);
            }
        }
        if(beanList!=null&&beanList.size()==0){
            initOtherData(beanList);
        }

    }

    /**
     * Only a reply with ret 0 is used; the list is rebuilt with the login account first, followed
     * by the server's viewers.
     */
    private void updateVideoUserList(AccountComponment videouserCompon) {
        if (videouserCompon.getRet() == 0) {
            if (mVideoUsersAccountList == null) {
                mVideoUsersAccountList = new ArrayList<AccountInfoBean>();
            }
            mVideoUsersAccountList.clear();
            mVideoUsersAccountList.add(mLoginAccountInfo);
            mVideoUsersAccountList.addAll(videouserCompon.getData());
            mVideoUsersAdapter.updateVideoUsersList(mVideoUsersAccountList, true);
        }
    }

    @Override
    public void getGiftsList(List<AccountContributionBean> data) {
        initContributionListData(data);
    }

    @Override
    public void listenerSendGift(LiveChartBean bean) {
        if (bean != null)
            mLiveChartAdapter.addCharBeanTail(bean);
    }

    @Override
    public void getVideoUsers(AccountComponment videouserCompon) {
        updateVideoUserList(videouserCompon);
    }

    @Override
    public void listenerGiftClick(AccountInfoBean bean) {
        if (mViewIncludeGiftList.getVisibility() == View.GONE) {
            mViewIncludeGiftList.setVisibility(View.VISIBLE);
            mCurrentPage = 1;
            WebManager.getInstance(mContext).setmListenerNetWork(this);
            WebNearManager.getInstance(mContext).setmIGiftsListListener(this);
            WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), bean.getUserId(), mPageSize, mCurrentPage);
            initContributeListAdapter(bean);
            mLLAccountHome.setVisibility(View.GONE);
        } else {
            mViewIncludeGiftList.setVisibility(View.GONE);
            mLLAccountHome.setVisibility(View.GONE);
        }
    }
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if(oldBottom!=0&&bottom!=0&&oldBottom-bottom>keyHeight){
            mHandler.sendEmptyMessage(HIDE_TITLE);
        }else if(oldBottom!=0&&bottom!=0&&bottom-oldBottom>keyHeight){
            mHandler.sendEmptyMessage(SHOW_TITILE);
        }
    }

    @Override
    public void dismiss() {
        View showView = getSmallVisiableView();
        if (showView != null) {
            setAllSmallGone(showView);
        }
    }

    /**
     * Cubic Bézier path between the animator's start and end points, with two fixed control
     * points.
     */
    public class BezierEvaluator implements TypeEvaluator<PointF> {
        private PointF mPointF1;
        private PointF mPointF2;

        public BezierEvaluator(PointF pointF1, PointF pointF2) {
            this.mPointF1 = pointF1;
            this.mPointF2 = pointF2;
        }

        @Override
        public PointF evaluate(float t, PointF startValue, PointF endValue) {
            // At t = 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125, so the control points
            // pull the midpoint toward themselves.
            final float t1 = 1.0f - t;
            PointF result = new PointF();
            result.x = t1 * t1 * t1 * (startValue.x)
                    + 3 * t1 * t1 * t * (mPointF1.x)
                    + 3 * t1 * t * t * (mPointF2.x)
                    + t * t * t * (endValue.x);

            result.y = t1 * t1 * t1 * (startValue.y)
                    + 3 * t1 * t1 * t * (mPointF1.y)
                    + 3 * t1 * t * t * (mPointF2.y)
                    + t * t * t * (endValue.y);
            return result;

        }
    }

    /**
     * Moves the heart to each evaluated point and fades it from opaque to fully transparent as the
     * fraction goes from 0 to 1.
     */
    private class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        View target;

        public UpdateListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            PointF pointf = (PointF) animation.getAnimatedValue();
            target.setX(pointf.x);
            target.setY(pointf.y);
            target.setAlpha(1 - animation.getAnimatedFraction());
        }
    }
}
