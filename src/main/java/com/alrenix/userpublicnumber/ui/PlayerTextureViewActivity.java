/*
 * Plays a live video stream in a TextureView next to a chat room, and ties the stream, the chat
 * and a simulated viewer count together. The KSYMediaPlayer is built in onCreate and prepared
 * asynchronously. Its prepared callback starts playback, starts a one-second refresh loop and
 * hides the loading overlay. Every chat-room message, whether received or sent by this user,
 * becomes a LiveChartBean posted to mUpdateChartHandler. That handler adds it to the chat list,
 * raises or lowers the online count, adds viewer heads, and closes the room when the host leaves.
 * videoPlayEnd and onDestroy release the player and the QoS thread and clear mHandler and
 * mSurfaceTexture, which ends the loop and lets the view free its texture.
 */
package com.alrenix.userpublicnumber.ui;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.weltator.pjdirectplaylibrary.utils.QosObject;
import com.weltator.pjdirectplaylibrary.utils.QosThread;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaMeta;
import com.ksyun.media.player.KSYMediaPlayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.GiftsListAdapter;
import com.alrenix.userpublicnumber.adapter.LiveChartAdapter;
import com.alrenix.userpublicnumber.adapter.VideoUsersAdapter;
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
import com.alrenix.userpublicnumber.webmamager.WebFileManager;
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
 * The activity listens for its texture view, its own buttons, the gift popup, the gift display
 * manager and the friend, account, network, gift-list and viewer-list managers. Most of those
 * interface methods have empty bodies; only the contribution list, viewer list, balance, attention
 * and gift-send results change anything here.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PlayerTextureViewActivity extends BaseActivity implements
        TextureView.SurfaceTextureListener, View.OnClickListener, GiftPopWindows.ISelectGifListener,
        IFriendsManager, AdapterView.OnItemClickListener, IAccountManger,
        IListenerNetWorkStatus, GiftsListAdapter.IGiftsListListener, GiftShowManager.IListenerSendGift,
        VideoUsersAdapter.IVideoUsersListener {

    /**
     * These what-codes are for UIHandler. UPDATE_SEEKBAR drives the one-second loop through
     * setVideoProgress. SHOW_SEEKBAR and HIDDEN_SEEKBAR show or hide mRlZimu. Under UPDATE_QOS the
     * handler checks msg.obj for a QosObject.
     */
    public static final int UPDATE_SEEKBAR = 0;

    public static final int HIDDEN_SEEKBAR = 1;

    public static final int UPDATE_QOS = 2;

    public static final int SHOW_SEEKBAR = 3;

    private static final String TAG = "VideoPlayerActivity";

    private KSYMediaPlayer ksyMediaPlayer;

    private Surface mSurface = null;

    private TextureView mVideoTextureView = null;

    private SurfaceTexture mSurfaceTexture = null;

    private SurfaceHolder mSurfaceHolder = null;

    private LinearLayout mPlayerPanel;

    /**
     * Tracks whether the mRlZimu overlay should be visible. dealTouchEvent flips it, and UIHandler
     * sets it again when it acts on the show or hide message.
     */
    private boolean mPlayerPanelShow = false;

    /**
     * Mirrors the player's paused state, so the play toggle, onPause and onResume agree on what
     * the next toggle must do.
     */
    private boolean mPause = false;

    private Handler mHandler;

    private int mVideoWidth = 0;

    private int mVideoHeight = 0;

    /**
     * Counts clicks on the scale button. mVideoScaleButton uses its parity to pick the next
     * scaling mode.
     */
    private int mVideoScaleIndex = 0;

    private int index = 0;

    boolean useHwCodec = false;

    /**
     * glGetError returns one pending error flag per call, so the loop keeps reading and logging,
     * tagged with op, until GL_NO_ERROR. This leaves no stale flag to be blamed on a later GL
     * call.
     */
    public static void glCheck(String op) {
        for (int error; (error = GLES20.glGetError()) != GLES20.GL_NO_ERROR; ) {
            Log.e(TAG, op + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }

    /**
     * Runs once prepareAsync has finished. It stores the first video size, which
     * onVideoSizeChanged needs as a nonzero baseline, then starts playback. setVideoProgress(0)
     * starts the one-second UPDATE_SEEKBAR loop. Hiding mLLLoading matters because dealTouchEvent
     * posts nothing while that overlay is visible.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {

        public void onPrepared(IMediaPlayer mp) {
            mVideoWidth = ksyMediaPlayer.getVideoWidth();
            mVideoHeight = ksyMediaPlayer.getVideoHeight();
            ksyMediaPlayer
                    .setVideoScalingMode(2);
            ksyMediaPlayer.start();
            setVideoProgress(0);
            if (mQosThread != null) {
                mQosThread.start();
            }
            Bundle info = ksyMediaPlayer.getMediaMeta();
            KSYMediaMeta.parse(info);
            mLLLoading.setVisibility(View.GONE);
            mRlZimu.setVisibility(View.VISIBLE);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // percent is an int but duration is a long, so the product is computed in long
            // arithmetic. For example, 40 percent of 120000 gives 48000.
            long duration = ksyMediaPlayer.getDuration();
            long progress = percent * duration / 100;
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                       int sarNum, int sarDen) {

            // Size changes are ignored until onPrepared has stored a nonzero size. After that,
            // only a real change re-reads the size from the player and reapplies scaling mode 2,
            // the mode set on prepare.
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                if (width != mVideoWidth || height != mVideoHeight) {
                    mVideoWidth = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    if (ksyMediaPlayer != null)
                        ksyMediaPlayer
                                .setVideoScalingMode(2);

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

        public void onCompletion(IMediaPlayer mp) {
            // mContext is the application context, so the toast does not need this window.
            // videoPlayEnd then releases the player and finishes the activity.
            Toast.makeText(mContext, "OnCompletionListener, play complete.",
                    Toast.LENGTH_LONG).show();
            videoPlayEnd();
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Every error code ends playback through videoPlayEnd; the switch only changes the log
            // text, and code 1 is logged as unknown.
            switch (what) {
                case 1:
                    Log.e(TAG, "OnErrorListener, Error Unknown:" + what
                            + ",extra:" + extra);
                    break;
                default:
                    Log.e(TAG, "OnErrorListener, Error:" + what + ",extra:"
                            + extra);
            }
            videoPlayEnd();
            return false;
        }
    };

    public IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.d(TAG, "onInfo, what:" + what + ",extra:" + extra);
            return false;
        }
    };

    private View.OnClickListener mVideoScaleButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The parity is taken before the increment. Click one (index 0) rotates 270 degrees
            // and uses mode 1, click two (index 1) switches to mode 2, and click three is rotated
            // again. The mode-2 branch does not reset the rotation.
            int window = mVideoScaleIndex % 2;
            mVideoScaleIndex++;
            if (ksyMediaPlayer != null) {
                if (window == 1) {

                    ksyMediaPlayer
                            .setVideoScalingMode(2);

                } else {
                    ksyMediaPlayer.setRotateDegree(270);
                    ksyMediaPlayer
                            .setVideoScalingMode(1);

                }
            }
        }
    };

    private Context mContext;
    private ImageView mIvLoader;
    private ImageView mIvHeadLoading;
    private int mOnlinePeopleCount = 0;// 在线人数
    /**
     * This is the count shown in mTvOnlineCount, while mOnlinePeopleCount is the target.
     * mPeolpleCountHandler moves this value toward the target in small random steps. When the
     * climb ends or a drop is applied, it copies this value back into the target.
     */
    private int mCurrentAddCount;
    private ImageView mIvClose;
    private RoundImageView mIvPhoto;
    private ImageView mIvShare;
    private List<AttentionComponment> mAttentionList;
    /**
     * Page size for contribution-list requests. mCurrentPage 1 means the next result replaces the
     * list and redraws the top three heads; any higher page appends to the list.
     */
    private int mPageSize = 10;

    private int mCurrentPage = 1;
    private LinearLayout mLLAttention;
    private ListView mLvDiscussContent;
    private HListView mHLvUsersHeadList;
    private ImageView mIvLoadingClose;
    private PopupWindow mPopWindowsComment;

    private EditText mEtReply;
    private LinearLayout mLLSendCommont;

    /**
     * addPeopleHead replaces this list rather than changing it in place. The head-list click
     * handler reads the field at click time, so positions index the latest list.
     */
    private List<AccountInfoBean> mVideoUsersAccountList; // 观看人数集合

    // 赠送列表的view
    private View mViewIncludeGiftList;
    private GiftsListAdapter mGiftsListAdapter = null;
    private WJListView mLvOtherList;
    private AccountInfoBean mLoginAccountInfo;
    private User mLoginUser;
    private GiftShowManager mGiftShowManger;
    private RelativeLayout mLLGiftContainer;
    private RelativeLayout mLLLoading;
    private RelativeLayout mRlZimu;

    private VideoUsersAdapter mVideoUsersAdapter;
    private LiveChartAdapter mLiveChartAdapter;

    /**
     * Local path of the host head picture saved for sharing. It is filled on a worker thread the
     * first time any share is chosen and reused by every later share.
     */
    private String mShareFilePath;
    private AccountInfoBean mCurrentRoomAccount;
    private VideoBean mCurrentVideoBean;

    private Gson mGson;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private TextView mTvOnlineCount;
    private ImageView mIvMessage;
    private InputMethodManager mMinputMethodManager;

    private String mUrls;
    /**
     * Page size for the viewer-list request, copied in onCreate from the first random online count
     * (20 to 30).
     */
    private int mVideoUserPageSize;

    private QosThread mQosThread;

    private View.OnClickListener mStartBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click flips the flag and then pauses or resumes the player to match. This needs
            // a built player; after videoPlayEnd the field is null.
            mPause = !mPause;

            if (mPause) {
                ksyMediaPlayer.pause();
            } else {
                // 重新开始播放
                ksyMediaPlayer.start();

            }

        }
    };

    /**
     * Last seek-bar position the user dragged to. It starts at 0 and keeps its value after a seek.
     */
    private int mVideoProgress = 0;

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only drags by the user are stored, so progress set from code cannot overwrite the
            // pending seek target.
            if (fromUser) {
                mVideoProgress = progress;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Seeks to the last dragged value when the finger lifts. setVideoProgress then uses
            // that value as the position if it is positive, and posts one more refresh tick.
            ksyMediaPlayer.seekTo(mVideoProgress);
            setVideoProgress(mVideoProgress);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every manager singleton, adapter, toast and resource lookup below gets this application
        // context instead of the activity.
        mContext = getApplicationContext();
        useHwCodec = getIntent().getBooleanExtra("HWCodec", false);

        setContentView(R.layout.layout_player_textureview);
        mPlayerPanel = (LinearLayout) findViewById(R.id.player_panel);
        mVideoTextureView = (TextureView) findViewById(R.id.player_surface);
        // The listener is set before the player exists. onSurfaceTextureAvailable checks for the
        // player and also stores the texture and Surface, so either order of arrival works.
        mVideoTextureView.setSurfaceTextureListener(this);
        mVideoTextureView.setKeepScreenOn(true);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // mHandler must exist before the QosThread, which receives it at construction.
        mHandler = new UIHandler(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        mQosThread = new QosThread(activityManager, mHandler);

        mGson = new Gson();

        // The init order matters. initView binds the views that initData writes to. getIntentData
        // must run before initData, initChartRoom and initAccountPhoto, which read
        // mCurrentRoomAccount and mCurrentVideoBean. initLoginAccount must run before
        // initChartRoom, whose entry message serialises mLoginAccountInfo.
        initView();
        getIntentData();
        initData();
        initPopWindows();
        initLoginAccount();
        initChartRoom();
        // The logged-in user supplies the token and ids for the viewer request at the end of
        // onCreate and for the later click handlers.
        mLoginUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        // The adapter starts with no data. getGiftsList fills it after the contribution panel is
        // opened.
        mGiftsListAdapter = new GiftsListAdapter(mContext, null);
        initAccountPhoto();
        initKsyMediaPlayer(mUrls);
        // Shows received and own gifts inside mLLGiftContainer, using the gift image options. Its
        // send callback comes back to listenerSendGift.
        mGiftShowManger = new GiftShowManager(mContext, mLLGiftContainer,
                mGiftsOptions, 0);
        mGiftShowManger.setmListerSendGift(this);
        IntentFilter interFilter = new IntentFilter();
        interFilter.addAction(Constant.ACTION_SHARE);
        // 注册广播
        registerReceiver(mRecevier, interFilter);
        // The viewer page size equals the first online count. For example, a count of 24 asks for
        // 24 viewers from page 1, and the answer arrives in getVideoUsers.
        mVideoUserPageSize = mOnlinePeopleCount;
        WebNearManager.getInstance(mContext).setmIVideoUsersListener(this);
        WebNearManager.getInstance(mContext).requestVideoUsers(mContext,
                mLoginUser.getWanjiaToken(),
                String.valueOf(mCurrentRoomAccount.getUserId()),
                mVideoUserPageSize, 1);

    }

    /**
     * Every listener is attached before setDataSource and prepareAsync, so no callback can fire
     * unseen. If setDataSource throws IOException, the trace is printed and the player is never
     * prepared. onPrepared then never runs, so the loading overlay stays up until the user closes
     * the screen.
     */
    private void initKsyMediaPlayer(String mrl) {
        ksyMediaPlayer = new KSYMediaPlayer.Builder(mContext).build();
        ksyMediaPlayer
                .setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        ksyMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        ksyMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        ksyMediaPlayer.setOnInfoListener(mOnInfoListener);
        ksyMediaPlayer
                .setOnVideoSizeChangedListener(mOnVideoSizeChangeListener);
        ksyMediaPlayer.setOnErrorListener(mOnErrorListener);
        ksyMediaPlayer.setOnSeekCompleteListener(mOnSeekCompletedListener);
        ksyMediaPlayer.setScreenOnWhilePlaying(true);

        ksyMediaPlayer.setBufferTimeMax(5F);
        ksyMediaPlayer.setCodecFlag(4096);
        try {
            ksyMediaPlayer.setDataSource(mrl);
            ksyMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Built in onCreate with the no-argument Handler constructor, so it runs on the main thread's
     * looper. It holds the activity for the progress and flag calls and reaches the outer mRlZimu
     * directly.
     */
    private class UIHandler extends Handler {
        PlayerTextureViewActivity mActivtiy;

        public UIHandler(PlayerTextureViewActivity activty) {
            mActivtiy = activty;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // setVideoProgress reposts UPDATE_SEEKBAR after one second, so a single message
                // keeps ticking once a second. The ticks stop when the player is released, because
                // setVideoProgress then returns -1 without posting, or when mHandler is set to
                // null.
                case UPDATE_SEEKBAR:
                    if (mActivtiy != null)
                        mActivtiy.setVideoProgress(0);
                    break;
                case HIDDEN_SEEKBAR:
                    if (mActivtiy != null) {
                        // Sets the flag itself so that it matches the overlay even if
                        // dealTouchEvent's toggle and the handler got out of step.
                        mActivtiy.mPlayerPanelShow = false;
                        mRlZimu.setVisibility(View.INVISIBLE);
                    }
                    break;
                case UPDATE_QOS:
                    if (mActivtiy != null) {
                        if (msg.obj instanceof QosObject) {
                        }
                    }
                    break;
                case SHOW_SEEKBAR:
                    if (mActivtiy != null) {
                        mActivtiy.mPlayerPanelShow = true;
                        mRlZimu.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Announces in the chat room that this user shared the stream. The message is a type-2
     * WJCustomerMessage whose payload is the user's own account serialised to JSON. Once the send
     * succeeds, the same text goes to mUpdateChartHandler, so it also shows up in this user's own
     * chat list.
     */
    private void sendShareMsg() {

        Gson gson = new Gson();
        final String json = gson.toJson(mLoginAccountInfo);
        final WJCustomerMessage textMessage = new WJCustomerMessage(
                mContext.getString(R.string.share_message), 2, json);
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.CHATROOM,
                mCurrentVideoBean.getChatRoomId(), textMessage, null, null,
                new RongIMClient.SendMessageCallback() {

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Log.e("sendMessage", "---errorCode----" + errorCode);
                    }

                    @Override
                    public void onSuccess(Integer integer) {
                        Log.e("sendMessage", "---nSuccess----");
                        LiveChartBean bean = new LiveChartBean();
                        bean.setContent(textMessage.getContent());
                        // The message type is carried over as the bean's colour type, so the chat
                        // adapter can style share and attention notices apart from plain text.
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
     * Registered in onCreate for Constant.ACTION_SHARE; each such broadcast sends one share
     * announcement to the room.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendShareMsg();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initChartRoom installs the receive listener through a static RongIM call. Clearing it
        // here stops chat messages from reaching this finished activity's handlers and fields.
        RongIM.setOnReceiveMessageListener(null);
        RongIMClient.getInstance().quitChatRoom(
                mCurrentVideoBean.getChatRoomId(),
                new RongIMClient.OperationCallback() {

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {
                    }
                });
        // videoPlayEnd may already have released the player and the QoS thread. The null checks
        // then skip a second release.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        if (mQosThread != null) {
            mQosThread.stopThread();
            mQosThread = null;
        }
        mVideoTextureView = null;
        // With the field null, any later onSurfaceTextureDestroyed returns true, so the view frees
        // the texture itself.
        mSurfaceTexture = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses with the activity and records mPause, so the next play-toggle click resumes
        // playback.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.pause();
            mPause = true;
        }

    }

    private void refreshAttention(AccountInfoBean roomAccount,
                                  AccountInfoBean loginAccount) {
        if (isAttentionAccount()) {
            mTvAttentionStatus.setText(mContext
                    .getString(R.string.already_attention));
        } else {
            mTvAttentionStatus.setText(mContext
                    .getString(R.string.notification));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The attention label is re-read from the local attention table on every resume, so it
        // shows whatever state is stored at that moment.
        refreshAttention(mCurrentRoomAccount, mLoginAccountInfo);
        // Looks the view up again and puts the saved SurfaceTexture back if the view lost it while
        // the activity was in the background.
        reinitTextureView((TextureView) findViewById(R.id.player_surface));

        // Resumes playback and clears mPause, so the next toggle click pauses.
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.start();
            mPause = false;
        }

    }

    /**
     * If the view already has a texture, or none was saved, nothing is attached and
     * onSurfaceTextureAvailable handles the view's own texture. Otherwise the saved SurfaceTexture
     * is set back, so the Surface already handed to the player keeps drawing into this view.
     */
    public void reinitTextureView(TextureView view) {
        mVideoTextureView = view;
        mVideoTextureView.setSurfaceTextureListener(this);
        if (mVideoTextureView.isAvailable() || mSurfaceTexture == null) {
        } else {
            mVideoTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key shuts everything down through videoPlayEnd, and super then handles the key
        // as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            videoPlayEnd();
        }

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
     * Each touch flips mPlayerPanelShow; true posts SHOW_SEEKBAR and false posts HIDDEN_SEEKBAR.
     * After prepare the flag is false, so the first tap posts SHOW and the second posts HIDDEN.
     * While mLLLoading is visible the flag still flips but nothing is posted, so taps made during
     * loading decide which message the first tap afterwards sends.
     */
    private void dealTouchEvent(View view, MotionEvent event) {
        mPlayerPanelShow = !mPlayerPanelShow;

        if (mPlayerPanelShow && mLLLoading.getVisibility() == View.GONE) {
            Message msg = new Message();
            msg.what = SHOW_SEEKBAR;
            if (mHandler != null)
                mHandler.sendMessage(msg);
        } else if (!mPlayerPanelShow && mLLLoading.getVisibility() == View.GONE) {
            Message msg = new Message();
            msg.what = HIDDEN_SEEKBAR;
            if (mHandler != null)
                mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns -1 and posts nothing when no player exists, which ends the tick loop. Otherwise a
     * positive argument is taken as the position (15000 gives 15000), and 0 or less reads the
     * player's current position instead. It posts the next UPDATE_SEEKBAR one second later
     * whenever mHandler exists, then returns the position cast to int.
     */
    public int setVideoProgress(int currentProgress) {
        if (ksyMediaPlayer == null) {
            return -1;
        }

        long position = currentProgress > 0 ? currentProgress : ksyMediaPlayer
                .getCurrentPosition();
        long duration = ksyMediaPlayer.getDuration();
        Message msg = new Message();
        msg.what = UPDATE_SEEKBAR;
        if (mHandler != null)
            mHandler.sendMessageDelayed(msg, 1000);

        return (int) position;
    }

    /**
     * Shared shutdown for completion, errors, the back key and both close buttons. Setting
     * mHandler to null ends the tick loop and stops later touch messages. Setting mSurfaceTexture
     * to null lets onSurfaceTextureDestroyed return true. finish() then leads to onDestroy, which
     * leaves the chat room and finds the player fields already null.
     */
    private void videoPlayEnd() {
        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.release();
            ksyMediaPlayer = null;
        }
        if (mQosThread != null) {
            mQosThread.stopThread();
            mQosThread = null;
        }
        mHandler = null;
        mSurfaceTexture = null;
        this.finish();
    }

    /**
     * Only the first texture is kept, and it is wrapped in a Surface only once. Later calls reuse
     * both, so the player always draws into the same Surface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        if (mSurfaceTexture == null) {

            mSurfaceTexture = surface;
        }
        if (mSurface == null) {
            mSurface = new Surface(mSurfaceTexture);
        }

        if (ksyMediaPlayer != null) {
            ksyMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
    }

    /**
     * Under the TextureView contract, returning false tells the view not to release the texture.
     * That lets reinitTextureView reattach it while mSurfaceTexture is held. Once videoPlayEnd or
     * onDestroy clears the field, this returns true and the view releases it.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private ImageView mIvTopLeft, mIvTopMiddle, mIvTopRight;
    private TextView mTvAttentionStatus;

    private LinearLayout mLLGongxianBang;

    /**
     * Binds the overlay views and sets this activity as the click handler for the close, gift,
     * message, attention, photo, contribution, loading-close and share views. mVideoTextureView
     * must already be bound by onCreate, because its touch listener is installed here.
     */
    private void initView() {

        mRlZimu = (RelativeLayout) findViewById(R.id.rl_zimu);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvLoader = (ImageView) findViewById(R.id.iv_load);
        // The loader drawable is frame-based and does not run by itself, so it is started here and
        // runs until its overlay is hidden.
        mIvLoader.setImageResource(R.anim.videostart_progressbar_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) mIvLoader
                .getDrawable();
        animationDrawable.start();
        mLLGiftContainer = (RelativeLayout) findViewById(R.id.ll_gift);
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
        mIvHeadLoading = (ImageView) findViewById(R.id.iv_head_loading);
        mIvPhoto = (RoundImageView) findViewById(R.id.iv_photo);
        mIvGift = (ImageView) findViewById(R.id.iv_gift);
        mIvMessage = (ImageView) findViewById(R.id.iv_message);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mPlayerPanel = (LinearLayout) findViewById(R.id.player_panel);
        mIvClose.setOnClickListener(this);
        mIvGift.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        mLLAttention.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mLLGongxianBang.setOnClickListener(this);
        mIvLoadingClose.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        // The contribution panel starts hidden; clicking ll_gongxiang_bang shows it or hides it
        // again.
        mViewIncludeGiftList.setVisibility(View.GONE);

        mVideoTextureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the video closes an open contribution panel. The panel is set to GONE
                // only in onAnimationEnd, so it stays visible while the hide animation plays.
                if (mViewIncludeGiftList.getVisibility() == View.VISIBLE) {

                    Animation hideViewAnim = AnimationUtils.loadAnimation(
                            mContext, R.anim.anim_dialog_hide);
                    mViewIncludeGiftList.startAnimation(hideViewAnim);
                    hideViewAnim
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mViewIncludeGiftList
                                            .setVisibility(View.GONE);
                                }
                            });

                }
                dealTouchEvent(v, event);
                // Returning false leaves the touch unconsumed; dealTouchEvent has already toggled
                // the overlay for this event.
                return false;
            }
        });

    }

    /**
     * Returns a value from minCount to maxCount through a modulo. With (30, 20), nextInt gives 0
     * to 29 and % 11 gives 0 to 10, so the result is 20 to 30, with 20 to 27 three times as likely
     * as 28 to 30. With (5, 3) the result is 3 to 5, and with (10, 8) it is 8 to 10. maxCount must
     * be positive for nextInt.
     */
    public int randomOnlinePeople(int maxCount, int minCount) {
        int MAX = maxCount;
        int MIN = minCount;
        Random random = new Random();
        int s = random.nextInt(MAX) % (MAX - MIN + 1) + MIN;
        return s;
    }

    /**
     * Takes the first stored account as the logged-in account. If the table is empty,
     * mLoginAccountInfo stays null, and every later use of it needs a value.
     */
    private void initLoginAccount() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(
                mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mLoginAccountInfo = accountInfoBeanList.get(0);
        }

    }

    /**
     * Installs a one-off IFriendsManager on the shared WebFriendsManager singleton, replacing
     * whatever listener was set, and then asks whether the user follows the tapped account. Later
     * results from that singleton reach this anonymous listener until someone sets another one, as
     * the ll_attention click does before it sends its request.
     */
    private void intentUserNearActivity(final AccountInfoBean account) {
        WebFriendsManager.getInstance(mContext).setmIFrendManager(
                new IFriendsManager() {
                    @Override
                    public void isAttention(ResultBean resultBean) {

                        int isAttention = 0;
                        // A return code of 0 is passed on as attention 1 (followed); any other
                        // code passes 0.
                        if (resultBean.getRet() == 0) {
                            isAttention = 1;
                        }
                        Intent intent = new Intent(mContext,
                                UserHomeCenterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("account", account);
                        intent.putExtra("attention", isAttention);
                        intent.putExtra("userId", account.getUserId());
                        // The profile screen is told whether the tapped account is the host of
                        // this room by comparing account ids.
                        if (account.getId().equals(
                                mCurrentRoomAccount.getId())) {
                            bundle.putString("isLivingHostAccount", "1");
                        } else {
                            bundle.putString("isLivingHostAccount", "0");
                        }
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 8901);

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

        // The answer arrives asynchronously in the anonymous isAttention above, which then opens
        // the profile screen with request code 8901.
        WebFriendsManager.getInstance(mContext).isAttention(mContext,
                mLoginUser.getWanjiaToken(), mLoginAccountInfo.getId(),
                Long.valueOf(account.getUserId()), account.getId());

    }

    private void initData() {
        // Starts the simulated online count at 20 to 30, with the displayed count equal to it, so
        // no climb is pending at first.
        mOnlinePeopleCount = randomOnlinePeople(30, 20);

        mCurrentAddCount = mOnlinePeopleCount;

        String onlinePeopleCount = String.format(
                mContext.getString(R.string.online_people), mOnlinePeopleCount);
        mTvOnlineCount.setText(onlinePeopleCount);

        mLiveChartAdapter = new LiveChartAdapter(mContext);
        mLvDiscussContent.setAdapter(mLiveChartAdapter);
        mLvDiscussContent.setOnItemClickListener(this);

        // The viewer adapter is built while mVideoUsersAccountList is still null.
        // updateVideoUserList and addPeopleHead pass it real lists later.
        mVideoUsersAdapter = new VideoUsersAdapter(mContext, mOptionsStyle,
                mVideoUsersAccountList);
        this.mHLvUsersHeadList.setAdapter(mVideoUsersAdapter);
        mHLvUsersHeadList
                .setOnItemClickListener(new it.sephiroth.android.library.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            it.sephiroth.android.library.widget.AdapterView<?> parent,
                            View view, int position, long id) {
                        AccountInfoBean mAccountClick = mVideoUsersAccountList
                                .get(position);
                        intentUserNearActivity(mAccountClick);

                    }
                });

        // The host head path must not be null here. An empty path skips the download and uses the
        // default loading background.
        if (!mCurrentRoomAccount.getHead().equals("")) {
            String headUrl = mCurrentRoomAccount.getHead();
            WebFileManager
                    .getInstance(mContext)
                    .downloadPhoto(
                            headUrl,
                            new UserAccoutCenterActivity.IDownloadPhotoListener() {
                                @Override
                                public void getBitmap(Bitmap bmp) {
                                    // The blurred head becomes the loading background only on API
                                    // 17 and above; older devices get the plain bg_loading
                                    // resource.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                                        mIvHeadLoading
                                                .setBackground(PictureUtil
                                                        .bitmapToDrawble(
                                                                PictureUtil.getBlurPhoto(
                                                                        bmp,
                                                                        mContext),
                                                                mContext));
                                    } else {
                                        mIvHeadLoading
                                                .setBackgroundResource(R.drawable.bg_loading);
                                    }

                                }
                            }, mCurrentRoomAccount.getNickname());
        } else {
            BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_default_photo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mIvHeadLoading.setBackgroundResource(R.drawable.bg_loading);
            } else {
                mIvHeadLoading.setBackgroundResource(R.drawable.bg_loading);
            }
        }

    }

    /**
     * Loads the host head path, appended to the media base address, into the round photo view,
     * decoded for an 80 by 80 target.
     */
    private void initAccountPhoto() {
        ImageLoader.getInstance().displayImage(
                "http://media.example/" + mCurrentRoomAccount.getHead(),
                new ImageViewAware(mIvPhoto), mOptionsStyle,
                new ImageSize(80, 80), null, null);
    }

    /**
     * Builds the comment popup once; showCommontView reuses it each time. The popup is created
     * focusable so its EditText can take input, and outside touches are enabled.
     */
    private void initPopWindows() {
        View l_view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_commont_item, null);
        mPopWindowsComment = new PopupWindow(l_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindowsComment.setBackgroundDrawable(getResources().getDrawable(
                R.color.white));
        mPopWindowsComment.setOutsideTouchable(true);

        mEtReply = (EditText) l_view.findViewById(R.id.et_discuss);
        mEtReply.setTextColor(Color.BLACK);
        mLLSendCommont = (LinearLayout) l_view
                .findViewById(R.id.ll_discuss_ok);
        mLLSendCommont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int netWorkType = NetWorkTools.getAPNType(mContext);
                // A network type of -1 is treated as no network; the send is dropped and an error
                // toast is shown.
                if (netWorkType == -1) {
                    WindowsToast.makeText(mContext,
                            mContext.getString(R.string.network_error)).show();
                    return;
                }

                // Only logged-in users may send, and only with text that is not empty. The user's
                // own account JSON rides in the message extra, so receivers can show who wrote it
                // and open that profile.
                if (isLogin()) {
                    String discuss = mEtReply.getText().toString();
                    if (!TextUtils.isEmpty(discuss)) {
                        Gson gson = new Gson();

                        final TextMessage textMessage = TextMessage
                                .obtain(discuss);

                        final String json = gson.toJson(mLoginAccountInfo);
                        textMessage.setExtra(json);

                        RongIMClient.getInstance().sendMessage(
                                Conversation.ConversationType.CHATROOM,
                                mCurrentVideoBean.getChatRoomId(),
                                textMessage, null, null,
                                new RongIMClient.SendMessageCallback() {

                                    @Override
                                    public void onError(Integer integer,
                                                        RongIMClient.ErrorCode errorCode) {
                                        Log.e("sendMessage", "---errorCode----"
                                                + errorCode);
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
                                        mEtReply.setText("");
                                        InputMethodManager imm = (InputMethodManager) mContext
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(
                                                mEtReply.getWindowToken(), 0);
                                    }
                                }, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {

                                    @Override
                                    public void onError(RongIMClient.ErrorCode arg0) {

                                    }

                                    @Override
                                    public void onSuccess(io.rong.imlib.model.Message arg0) {

                                    }
                                });

                    } else {
                        WindowsToast
                                .makeText(mContext,
                                        mContext.getString(R.string.discuss_not_null))
                                .show();
                    }

                } else {
                    WindowsToast.makeText(mContext,
                            mContext.getString(R.string.un_login)).show();
                }

            }
        });
    }

    /**
     * Focuses the reply box and shows the popup at the bottom of the parent view. The second
     * setSoftInputMode call replaces the first, so SOFT_INPUT_ADJUST_RESIZE is the mode in effect.
     * toggleSoftInput then opens the keyboard.
     */
    private void showCommontView() {

        mEtReply.setFocusable(true);
        mEtReply.requestFocus();
        mPopWindowsComment.setFocusable(true);
        mPopWindowsComment
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindowsComment
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindowsComment.showAtLocation(
                (View) findViewById(R.id.parent),
                Gravity.BOTTOM, 0, 0);

        mMinputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mMinputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindowsComment.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Runs each time the contribution panel opens; it binds the list and installs pull handlers
     * for the given account. Both pull directions share mCurrentPage with initOtherData, which
     * picks replace or append from it.
     */
    private void initContributeListAdapter(final AccountInfoBean accountBean) {

        mLvOtherList = (WJListView) findViewById(R.id.lv_other_giftslist);
        mGiftsListAdapter.setmLoginUser(mLoginUser);
        mLvOtherList.setAdapter(mGiftsListAdapter);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.psv_giftslist);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.scrollTo(0, 0);
        mLvOtherList.setFocusable(false);
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // The refresh indicator is closed at once, before the request returns. The
                        // listeners are set again because the manager singletons may point at
                        // another screen by now.
                        mPullRefreshScrollView.onRefreshComplete();

                        // Going back to page 1 makes the next result replace the list and redraw
                        // the top three heads.
                        mCurrentPage = 1;
                        WebManager.getInstance(mContext)
                                .setmListenerNetWork(
                                        PlayerTextureViewActivity.this);
                        WebNearManager.getInstance(mContext)
                                .setmIGiftsListListener(
                                        PlayerTextureViewActivity.this);
                        WebNearManager.getInstance(mContext).requestGiftsList(
                                mContext, mLoginUser.getWanjiaToken(),
                                accountBean.getUserId(), mPageSize,
                                mCurrentPage);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        mPullRefreshScrollView.onRefreshComplete();

                        // Moving to the next page makes the next result append to the list. An
                        // empty page leaves the list as it is, but the counter stays advanced.
                        mCurrentPage++;

                        WebManager.getInstance(mContext)
                                .setmListenerNetWork(
                                        PlayerTextureViewActivity.this);
                        WebNearManager.getInstance(mContext)
                                .setmIGiftsListListener(
                                        PlayerTextureViewActivity.this);
                        WebNearManager.getInstance(mContext).requestGiftsList(
                                mContext, mLoginUser.getWanjiaToken(),
                                accountBean.getUserId(), mPageSize,
                                mCurrentPage);

                    }
                });
    }

    /**
     * Puts a newly arrived viewer at the front of the head list. An id already in the list returns
     * at once, so repeat arrivals add nothing. The logged-in user is skipped, so mLoginAccountInfo
     * must be set.
     */
    private void addPeopleHead(AccountInfoBean inPeopleAccount) {

        if (mVideoUsersAccountList == null) {
            mVideoUsersAccountList = new ArrayList<AccountInfoBean>();
        }

        for (int i = 0; i < mVideoUsersAccountList.size(); i++) {
            if (inPeopleAccount.getId().equals(
                    mVideoUsersAccountList.get(i).getId())) {
                return;
            }

        }

        if (!inPeopleAccount.getId().equals(mLoginAccountInfo.getId())) {
            List<AccountInfoBean> addPeopleList = new ArrayList<AccountInfoBean>();
            addPeopleList.add(inPeopleAccount);
            // A new list is built with the newcomer first and the old entries after it, then
            // swapped into the field and the adapter.
            addPeopleList.addAll(mVideoUsersAccountList);

            mVideoUsersAccountList = addPeopleList;
            mVideoUsersAdapter.updateVideoUsersList(mVideoUsersAccountList,
                    true);
        }

    }

    /**
     * Schedules one drop of the online count a second later when the target is above 30. For any
     * count above 30 the log test also holds; for example, 31 gives 10 * log10(31) = 14.9, cast to
     * 14.
     */
    private void deletePeopleCount() {
        if (mOnlinePeopleCount > 30
                && (int) (10D * Math.log10(mOnlinePeopleCount)) < mOnlinePeopleCount) {
            Message msg = mPeolpleCountHandler.obtainMessage();
            msg.arg1 = mOnlinePeopleCount;
            msg.what = 1;
            mPeolpleCountHandler.sendMessageDelayed(msg, 1000);
        }

    }

    /**
     * Animates the displayed count. Code 0 climbs toward the target and code 1 applies one drop.
     * It reads the fields, not msg.arg1, at the moment each message is handled.
     */
    private Handler mPeolpleCountHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each climb step adds 3 to 5 to the displayed count. For example, with target
                    // 52 and display 25, the steps go 29, 33 and so on until the display reaches
                    // or passes 52.
                    mCurrentAddCount += randomOnlinePeople(5, 3);
                    String onlinePeopleCount = String.format(
                            mContext.getString(R.string.online_people),
                            mCurrentAddCount);
                    mTvOnlineCount.setText(onlinePeopleCount);
                    // The climb reschedules itself every 3 to 5 seconds while the target is above
                    // the display and below 18000. Each addPeopleCount can start another chain, so
                    // several chains may climb at once.
                    if (mOnlinePeopleCount > mCurrentAddCount
                            && mOnlinePeopleCount < 180 * 100) {
                        mPeolpleCountHandler.sendEmptyMessageDelayed(0,
                                randomOnlinePeople(5, 3) * 1000);
                    } else {
                        // When the display has reached or passed the target, the target is raised
                        // to match. For example, a last step from 50 to 54 against target 52 sets
                        // the target to 54.
                        if (mOnlinePeopleCount <= mCurrentAddCount) {
                            mOnlinePeopleCount = mCurrentAddCount;
                        }
                    }
                    break;
                case 1:
                    // Above 100 viewers a drop takes 8 to 10, otherwise 3 to 5. There is no floor,
                    // so repeated drops can push the display below zero.
                    if (mOnlinePeopleCount > 100) {
                        mCurrentAddCount = mCurrentAddCount
                                - randomOnlinePeople(10, 8);
                    } else {
                        mCurrentAddCount = mCurrentAddCount
                                - randomOnlinePeople(5, 3);
                    }

                    String onlinePeopleCountDel = String.format(
                            mContext.getString(R.string.online_people),
                            mCurrentAddCount);
                    mTvOnlineCount.setText(onlinePeopleCountDel);
                    // After a drop the target equals the display, so no climb is pending.
                    mOnlinePeopleCount = mCurrentAddCount;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Raises the target by 20 * log10(target). For example, 25 gives 27.96, cast to 27, so the
     * target becomes 52. Since 52 is above the display, a climb message is posted after one
     * second. The target must be positive for log10 to give a usable step.
     */
    private void addPeopleCount() {
        int mAddCount = (int) (20D * Math.log10(mOnlinePeopleCount));
        mOnlinePeopleCount += mAddCount;// 增加的人数
        if (mOnlinePeopleCount > mCurrentAddCount) {
            Message msg = mPeolpleCountHandler.obtainMessage();
            msg.arg1 = mOnlinePeopleCount;
            msg.what = 0;
            mPeolpleCountHandler.sendMessageDelayed(msg, 1000);
        }

    }

    /**
     * Reads the host account, the video with its chat-room id, and the stream URL from the intent.
     * Later setup reads the account and video without null checks, so all three extras must be
     * present.
     */
    private void getIntentData() {
        mCurrentRoomAccount = (AccountInfoBean) getIntent().getSerializableExtra("account");
        mCurrentVideoBean = (VideoBean) getIntent().getSerializableExtra("video");
        mUrls = getIntent().getStringExtra("urls");
    }

    /**
     * Gift images use the loading icon for the loading, empty and failed states. They are cached
     * in memory and on disk, decoded with integer subsampling, and stored as RGB_565, which uses
     * two bytes per pixel instead of four.
     */
    private DisplayImageOptions mGiftsOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_gift_loading)
            .showImageForEmptyUri(R.drawable.ic_gift_loading)
            .showImageOnFail(R.drawable.ic_gift_loading).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Installs a global receive listener and joins the room. Only chat-room messages of three
     * types are handled. Plain text and arrival or leave messages become LiveChartBeans for
     * mUpdateChartHandler. Gift messages go straight to the gift display manager. Returning false
     * from the listener is the only result it gives.
     */
    private void initChartRoom() {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(io.rong.imlib.model.Message message,
                                      int left) {

                if (message.getContent() instanceof TextMessage
                        && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    TextMessage textMessage = (TextMessage) message.getContent();
                    String json = textMessage.getExtra();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(json);
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);

                } else if (message.getContent() instanceof WJGIFTMessage
                        && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJGIFTMessage textMessage = (WJGIFTMessage) message
                            .getContent();
                    mGiftShowManger.addGift(textMessage);
                    mGiftShowManger.showGift();
                } else if (message.getContent() instanceof WJComeMessage
                        && message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                    WJComeMessage textMessage = (WJComeMessage) message
                            .getContent();
                    String json = textMessage.getExtra();
                    LiveChartBean bean = new LiveChartBean();
                    bean.setContent(textMessage.getContent());
                    bean.setJson(json);
                    // The arrival type is copied into the bean. mUpdateChartHandler treats 0 as
                    // someone arriving and 1 as someone leaving, and a type-1 message from the
                    // host ends the room.
                    bean.setType(textMessage.getComeType());
                    Message msg = new Message();
                    msg.obj = bean;
                    msg.what = 0;
                    mUpdateChartHandler.sendMessage(msg);
                }

                return false;
            }
        });

        // The entry notice is sent only after the join succeeds, with type 0, so it counts as an
        // arrival.
        RongIMClient.getInstance().joinChatRoom(
                mCurrentVideoBean.getChatRoomId(), 5,
                new RongIMClient.OperationCallback() {

                    @Override
                    public void onSuccess() {
                        // 进入聊天室成功
                        sendTextMsg(
                                mContext.getString(R.string.enter_room),
                                0);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode arg0) {

                    }
                });
    }

    /**
     * Sends an arrival or leave notice of the given type, with the user's own account JSON in the
     * payload. When the message result reports success, a Timer posts the stored message to
     * mUpdateChartHandler after 300 ms. The user's own type-0 entry therefore raises the online
     * count, but addPeopleHead skips it because the id matches the logged-in account.
     */
    private void sendTextMsg(String message, int type) {
        Gson comeMsgGson = new Gson();
        final WJComeMessage textMessage = new WJComeMessage(message, type,
                comeMsgGson.toJson(mLoginAccountInfo));
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.CHATROOM,
                mCurrentVideoBean.getChatRoomId(), textMessage, null, null,
                new RongIMClient.SendMessageCallback() {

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
                        Timer timer = new Timer();
                        // The task runs on the Timer's own thread; sending through
                        // mUpdateChartHandler moves the chat update back onto the main thread.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Log.e("ResultCallback", "---onSuccess----");
                                WJComeMessage textMessage = (WJComeMessage) message
                                        .getContent();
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
     * Fills the three top-contributor heads from the start of the list: index 0 goes to the
     * middle, index 1 to the left, index 2 to the right. A list of 1 or 2 fills only those slots,
     * and any size from 3 up fills all three. initContributionListData never passes an empty list,
     * which this switch would not handle.
     */
    private void initTopData(List<AccountContributionBean> beanList) {
        switch (beanList.size()) {
            case 1:
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(0).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(
                                        mIvTopMiddle), mOptionsStyle,
                                new ImageSize(80, 80), null, null);
                break;
            case 2:
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(0).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(
                                        mIvTopMiddle), mOptionsStyle,
                                new ImageSize(80, 80), null, null);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(1).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(mIvTopLeft),
                                mOptionsStyle, new ImageSize(80, 80), null, null);
                break;
            default:
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(0).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(
                                        mIvTopMiddle), mOptionsStyle,
                                new ImageSize(80, 80), null, null);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(1).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(mIvTopLeft),
                                mOptionsStyle, new ImageSize(80, 80), null, null);
                ImageLoader
                        .getInstance()
                        .displayImage(
                                "http://media.example/"
                                        + beanList.get(2).getAccount().getHead()
                                        + "s.jpg", new ImageViewAware(
                                        mIvTopRight), mOptionsStyle,
                                new ImageSize(80, 80), null, null);

                break;
        }
    }

    /**
     * Page 1 replaces the adapter's list, and any later page is appended to it.
     */
    private void initOtherData(List<AccountContributionBean> beanList) {
        if (mCurrentPage == 1) {
            mGiftsListAdapter.updateContributionList(beanList, true);
        } else {
            mGiftsListAdapter.addContributionList(beanList, true);
        }
    }

    /**
     * An empty or null page is dropped, so the adapter keeps what it had. Only page 1 refreshes
     * the top three heads.
     */
    private void initContributionListData(List<AccountContributionBean> beanList) {
        if (beanList == null || beanList.size() == 0) {
            return;
        }
        if (mCurrentPage == 1) {
            initTopData(beanList);
            initOtherData(beanList);
        } else {
            initOtherData(beanList);
        }
    }

    @Override
    public void getGiftsList(List<AccountContributionBean> data) {
        // Contribution results requested from the panel or the pull handlers land here.
        initContributionListData(data);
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
        // Shows the fetched gold balance in the gift popup. The iv_gift click creates menuWindow
        // before it requests the balance, so the popup exists when this runs.
        if (incomeConponment != null && incomeConponment.getData() != null) {
            menuWindow.setChangeValue(String.valueOf(incomeConponment.getData()
                    .getGold()));
        }
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {
    }

    /**
     * Each chat row keeps its author's account as JSON. The JSON is parsed back into an
     * AccountInfoBean, and that profile is opened the same way as a head tap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Gson gson = new Gson();
        LiveChartBean chartBean = (LiveChartBean) mLiveChartAdapter
                .getItem(position);
        AccountInfoBean account = gson.fromJson(chartBean.getJson(),
                AccountInfoBean.class);
        intentUserNearActivity(account);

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

    /**
     * Marks the host as followed and tells the room with a type-1 notice. This only fires while
     * the activity is the WebFriendsManager listener, which the ll_attention click arranges.
     */
    @Override
    public void attentionSuccess(ResultBean bean) {
        mTvAttentionStatus.setText(mContext
                .getString(R.string.already_attention));
        sendAttentionHostMsg();
    }

    /**
     * On a return code of 0 the list is rebuilt in place, with the logged-in account first and the
     * server's viewers after it. Any other code leaves the current list unchanged.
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

    /**
     * Announces the follow to the room with a type-1 WJCustomerMessage carrying the user's
     * nickname and account JSON. On success the notice is also added to this user's own chat list.
     */
    private void sendAttentionHostMsg() {
        Gson gson = new Gson();
        String attentionMsg = mLoginAccountInfo.getNickname()+" 关注了主播。";
        final String json = gson.toJson(mLoginAccountInfo);
        final WJCustomerMessage textMessage = new WJCustomerMessage(attentionMsg,
                1, json);
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.CHATROOM,
                mCurrentVideoBean.getChatRoomId(), textMessage, null, null,
                new RongIMClient.SendMessageCallback() {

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

    @Override
    public void cancelAttentionSuccess() {
    }

    @Override
    public void isAttention(ResultBean resultBean) {
    }

    @Override
    public void getVideoUsers(AccountComponment videouserCompon) {
        updateVideoUserList(videouserCompon);

    }

    @Override
    public void listenerSendGift(LiveChartBean bean) {
        if (bean != null) {
            mLiveChartAdapter.addCharBeanTail(bean);
        }

    }

    /**
     * msg.what is the position chosen in the share popup and msg.obj is the saved picture path.
     * Positions 0 and 1 go through WeiXinManger with scene 0 or 1, and 2 goes through
     * QQShareManager. All three share a link built from the host user id, and other positions do
     * nothing.
     */
    private Handler mHandlerShare = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            String filePath = (String) msg.obj;

            switch (position) {
                case 0:
                    WeiXinManger
                            .wechatShare(
                                    mContext,
                                    mWxApi,
                                    "http://share.example/video/live?id=" + mCurrentRoomAccount.getUserId(),
                                    filePath, 0);
                    break;
                case 1:
                    WeiXinManger
                            .wechatShare(
                                    mContext,
                                    mWxApi,
                                    "http://share.example/video/live?id=" + mCurrentRoomAccount.getUserId(),
                                    filePath, 1);
                    break;
                case 2:// QQ好友
                    QQShareManager.startQQShareActivity(mContext, "http://share.example/video/live?id=" + mCurrentRoomAccount.getUserId(),
                            filePath, 1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles only what 0. Messages of type 1 enter the chat list only when they come from the
     * host, and their text is then replaced with an end-of-live notice. Type 0 counts as an
     * arrival: it raises the online count and adds the viewer's head. A type-1 message from anyone
     * else may lower the count.
     */
    private Handler mUpdateChartHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LiveChartBean bean = (LiveChartBean) msg.obj;
                Gson mOutGson = new Gson();
                AccountInfoBean mOutBean = mOutGson.fromJson(bean.getJson(),
                        AccountInfoBean.class);

                if (bean.getType() != 1
                        || (bean.getType() == 1 && mCurrentRoomAccount
                        .getId().equals(mOutBean.getId()))) {
                    if (bean.getType() == 1
                            && mCurrentRoomAccount.getId().equals(
                            mOutBean.getId())) {
                        // 主播退出，直播结束

                        bean.setContent("直播已结束。");

                        mLiveChartAdapter.addCharBeanTail(bean);
                    } else {
                        mLiveChartAdapter.addCharBeanTail(bean);
                    }
                }

                if (bean.getType() == 0) {
                    addPeopleCount();
                    addPeopleHead(mOutBean);

                } else if (bean.getType() == 1) {
                    if (mCurrentRoomAccount.getId().equals(
                            mOutBean.getId())) {

                        // The host's leave notice opens LiveCompleteActivity after three seconds,
                        // passing type 1 and the host account, and then finishes this screen. The
                        // task runs on the Timer thread.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(mContext,
                                        LiveCompleteActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("account",
                                        mCurrentRoomAccount);
                                startActivity(intent);
                                finish();
                            }
                        }, 3000);

                    } else {

                        // A leave lowers the count only above 100 viewers. For example, 120 gives
                        // 50 * log10(120) = 103.9, cast to 103, which is below 120, so a drop is
                        // scheduled; at exactly 100 nothing happens.
                        if (mOnlinePeopleCount > 100
                                && (int) (50D * Math
                                .log10(mOnlinePeopleCount)) < mOnlinePeopleCount) {
                            deletePeopleCount();
                        }

                    }

                }

            }
        }
    };

    private PopWindowShare mPopWindowShare;
    private GiftPopWindows menuWindow;
    private ImageView mIvGift;

    /**
     * A new gift popup is built on each call and stored in menuWindow, where the balance and gift
     * callbacks find it. Closing it shows the player panel again, which the iv_gift click had
     * hidden.
     */
    private void showWindows() {
        menuWindow = new GiftPopWindows(this, itemsOnClick, mGiftsOptions);
        menuWindow.showAtLocation((View) findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setmISelectGifListener(this);
        menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPlayerPanel.setVisibility(View.VISIBLE);
            }
        });

    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any item click in the gift popup just closes it.
            menuWindow.dismiss();
        }
    };

    /**
     * Routes the overlay buttons. Close and loading-close run videoPlayEnd and then finish again.
     * Share, photo, attention, contribution and gift each start their own flow, described on each
     * case below.
     */
    @Override
    public void onClick(View v) {
        Logger.e("debug", "#####################onClick : " + v.getId());
        switch (v.getId()) {
            case R.id.iv_close:
                videoPlayEnd();
                finish();
                break;
            case R.id.iv_message:
                showCommontView();
                break;
            case R.id.iv_share:
                mPopWindowShare = new PopWindowShare(
                        PlayerTextureViewActivity.this, new PopWindowShare.IAppShare() {
                    @Override
                    public void onClickAppShare(final int position) {
                        // The head picture is fetched and saved on a worker thread, so the network
                        // read stays off the main thread. The path is then passed to mHandlerShare
                        // together with the chosen position.
                        new Thread() {
                            public void run() {
                                if (mShareFilePath == null) {
                                    mShareFilePath = PictureUtil
                                            .savePicture(PictureUtil
                                                    .getHttpBitmap("http://media.example/"
                                                            + mCurrentRoomAccount
                                                            .getHead()));
                                }
                                Message msg = new Message();
                                msg.obj = mShareFilePath;
                                msg.what = position;
                                mHandlerShare.sendMessage(msg);
                            }
                        }.start();
                    }
                });
                mPopWindowShare.showAtLocation((View) findViewById(R.id.parent),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_photo:
                intentUserNearActivity(mCurrentRoomAccount);
                break;
            case R.id.ll_attention:
                // The follow request is sent only if the local table shows no follow yet. The
                // activity is set as the listener first, so attentionSuccess receives the result.
                if (!isAttentionAccount()) {
                    WebFriendsManager.getInstance(mContext).setmIFrendManager(
                            PlayerTextureViewActivity.this);
                    WebFriendsManager.getInstance(mContext)
                            .addNotificationFriends(
                                    mContext,
                                    mLoginAccountInfo.getId(),
                                    mCurrentRoomAccount.getUserId(),
                                    mLoginUser.getId(),
                                    mCurrentRoomAccount.getId(),
                                    mLoginUser.getWanjiaToken(), null, -1, -1,
                                    mCurrentRoomAccount);
                }
                break;
            case R.id.ll_gongxiang_bang:
                if (mViewIncludeGiftList.getVisibility() == View.GONE) {
                    mViewIncludeGiftList.setVisibility(View.VISIBLE);
                    Animation showViewAnim = AnimationUtils.loadAnimation(
                            mContext, R.anim.anim_dialog_show);
                    mViewIncludeGiftList.setAnimation(showViewAnim);

                    // Opening the panel resets to page 1 and asks for the first contribution page.
                    // It then binds the list and pull handlers, and the answer fills them through
                    // getGiftsList.
                    mCurrentPage = 1;
                    WebManager.getInstance(mContext).setmListenerNetWork(this);
                    WebNearManager.getInstance(mContext)
                            .setmIGiftsListListener(this);
                    WebNearManager
                            .getInstance(mContext)
                            .requestGiftsList(mContext,
                                    mLoginUser.getWanjiaToken(),
                                    mCurrentRoomAccount.getUserId(), mPageSize,
                                    mCurrentPage);
                    initContributeListAdapter(mCurrentRoomAccount);

                } else {
                    Animation hideViewAnim = AnimationUtils.loadAnimation(
                            mContext, R.anim.anim_dialog_hide);
                    mViewIncludeGiftList.startAnimation(hideViewAnim);
                    hideViewAnim
                            .setAnimationListener(new Animation.AnimationListener() {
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
            case R.id.iv_gift:
                // The player panel is hidden while the gift popup is open, and the popup's dismiss
                // listener shows it again. The popup is created before the balance request so that
                // getAccountIncome has a window to update.
                mPlayerPanel.setVisibility(View.GONE);
                showWindows();
                // 获取账户余额
                WebAccountManager.getInstance(mContext).setmIAccountManger(this);
                WebAccountManager.getInstance(mContext)
                        .requestAccountIncome(mContext,
                                mLoginUser.getWanjiaToken(),
                                mLoginUser.getId());
                break;
            case R.id.iv_startloading_close:
                videoPlayEnd();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the logged-in user's follow list from the local table and caches it in mAttentionList.
     * It returns true only if one entry's followed account id equals the host's account id; an
     * empty or null list gives false.
     */
    private boolean isAttentionAccount() {
        boolean ret = false;
        mAttentionList = AttentionDAO.getInstance(mContext)
                .selectAttentionList(String.valueOf(mLoginUser.getId()),
                        mLoginAccountInfo.getId());
        if (mAttentionList != null && mAttentionList.size() > 0) {
            for (int i = 0; i < mAttentionList.size(); i++) {
                AttentionComponment attentionComponment = mAttentionList
                        .get(i);
                Attention attention = attentionComponment.getAttention();
                if (mCurrentRoomAccount
                        .getId()
                        .equals(attention.getAttentionAccountId())) {
                    return true;
                }
            }
        } else {
            return ret;
        }
        return ret;
    }

    /**
     * Sends the chosen gift to the room with the user's own account JSON attached. Only after the
     * message result reports success does it play the gift locally and lower the balance shown in
     * the popup. For example, a total of 500 and a gift worth 30 shows 470.
     */
    @Override
    public void selectGif(final GiftBean bean, final int totalChangeValues) {
        final WJGIFTMessage message = new WJGIFTMessage(bean.getGiftInfo(),
                bean.getGiftType(), mGson.toJson(mLoginAccountInfo));
        RongIMClient.getInstance().sendMessage(
                Conversation.ConversationType.CHATROOM,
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
                    public void onSuccess(final io.rong.imlib.model.Message arg0) {

                        showTheOwnGift(arg0);
                        if (menuWindow != null)
                            menuWindow.setChangeValue(String
                                    .valueOf(totalChangeValues - bean.getValue()));
                    }
                });
    }

    /**
     * Plays the user's own stored gift message through the same queue used for received gifts.
     */
    private void showTheOwnGift(io.rong.imlib.model.Message message) {
        WJGIFTMessage textMessage = (WJGIFTMessage) message.getContent();
        mGiftShowManger.addGift(textMessage);
        mGiftShowManger.showGift();
    }
}
