/*
 * Runs the screen shown before a live broadcast, where the user enters a title, optionally picks
 * one share target and taps to start. Tapping start goes through getAccountImagandShare, which
 * obtains an avatar image file (a bundled default written to the cache, or the account's head
 * image downloaded over HTTP). It then either hands the file to the chosen share manager or asks
 * WebVideoLive to create the live. WebVideoLive reports back through the ILiveManager callbacks,
 * and videoStart opens LivingActivity with fixed stream settings and closes this screen. The share
 * path does not start the live itself; the ACTION_FINISH_ACTIVITY broadcast receiver does that
 * later, using the same title rule.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.ILiveManager;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.sharemanager.QQShareManager;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.sharemanager.WeiboManager;
import com.alrenix.userpublicnumber.utils.CameraHelper;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebVideoLive;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;

import org.apache.http.Header;

/**
 * 直播封面
 */
public class LiveStartActivity extends BaseActivity implements
        View.OnClickListener, ILiveManager, IListenerNetWorkStatus {
    /**
     * Intent extra keys read by the streaming screen; videoStart fills each of them with a fixed
     * value.
     */
    public static final String URL = "url";
    public static final String FRAME_RATE = "framerate";
    public static final String VIDEO_BITRATE = "video_bitrate";
    public static final String AUDIO_BITRATE = "audio_bitrate";
    public static final String VIDEO_RESOLUTION = "video_resolution";
    public static final String EncodeWithHEVC = "encode_with_hevc";
    public static final String LANDSCAPE = "landscape";
    public static final String ENCDODE_METHOD = "ENCDODE_METHOD";
    public static final String MUTE_AUDIO = "mute_audio";
    public static final String START_ATUO = "start_auto";
    public static final String AUDIO_MIX = "audio_mix";
    public static final String FRONT_CAMERA_MIRROR = "front_camera_mirror";
    public static final String TEST_SW_FILTER = "testSWFilterInterface";
    public static final String MANUAL_FOCUS = "manual_focus";
    public static final String SHOW_DEBUGINFO = "SHOW_DEBUGINFO";
    private CameraLoader mCamera;
    private GPUImageFilter mFilter;
    private GPUImage mGPUImage;
    private ImageView mIvClose;
    private TextView mTvLingeRule;
    private ImageView mIvShareQQ;
    private ImageView mIvShareWeiXin;
    private ImageView mIvSharePengYou;
    private ImageView mIvShareWeiBo;
    private TextView mTvMainInfo;
    private EditText mEtTitle;
    private LinearLayout mLLStartLive;
    private User mUser;
    private AccountInfoBean mLoginAccountBean;
    /**
     * Registered in onCreate for Constant.ACTION_FINISH_ACTIVITY and unregistered in onDestroy, so
     * it only fires while this activity exists. Apart from the no-share branch of
     * getAccountImagandShare, it is the only code here that calls WebVideoLive.videoStart, so it
     * is how a live begins after a share.
     */
    private BroadcastReceiver mRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The cached avatar was only needed for the share, so it is removed before the live is
            // requested.
            if (mHeadFile.exists()) mHeadFile.delete();

            // The live is requested only while the app-wide App.mCompleteVideo flag is 0; any
            // other value leaves the broadcast with no effect beyond the file deletion.
            if (App.mCompleteVideo == 0) {
                String videoTitle = mEtTitle.getText().toString().trim();
                // An empty or whitespace-only title falls back to the nickname followed by the
                // fixed suffix, e.g. nickname "Ann" gives "Ann正在直播".
                if (videoTitle.equals("")) {
                    videoTitle += mUser.getNickname() + "正在直播";
                }

                // Both listeners are set again before the request, so the network-status and live
                // callbacks arrive at this instance.
                WebManager.getInstance(mContext).setmListenerNetWork(LiveStartActivity.this);
                WebVideoLive.getInstance(mContext).setmILiveManager(LiveStartActivity.this);
                WebVideoLive.getInstance(mContext).videoStart(mUser.getWanjiaToken(),
                        videoTitle);
            }
        }
    };
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Avatar file shared by the share flow and the broadcast receiver. It stays null until
     * getAccountImagandShare assigns it.
     */
    private File mHeadFile = null;
    private CameraHelper mCameraHelper;

    /**
     * 初始化数据
     */
    private void initData() {
        // Loads the user stored with login flag 1. Its id, nickname and token feed the share URLs,
        // default titles and live request.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        // Only the first account is used. With no accounts, mLoginAccountBean stays null, and
        // getAccountImagandShare then takes the default-avatar path and names the file after
        // mUser's nickname.
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mLoginAccountBean = accountInfoBeanList.get(0);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mTvLingeRule = (TextView) findViewById(R.id.tv_rule);
        mIvShareQQ = (ImageView) findViewById(R.id.iv_qq);
        mIvShareWeiXin = (ImageView) findViewById(R.id.iv_weixin);
        mIvSharePengYou = (ImageView) findViewById(R.id.iv_pengyouquan);
        mIvShareWeiBo = (ImageView) findViewById(R.id.iv_weibo);
        mTvMainInfo = (TextView) findViewById(R.id.tv_main_info);
        mEtTitle = (EditText) findViewById(R.id.et_title);
        mLLStartLive = (LinearLayout) findViewById(R.id.ll_start_live);
        mLLStartLive.setOnClickListener(this);
        mTvMainInfo.setText(mContext.getString(R.string.living));

        mIvShareQQ.setOnClickListener(this);
        mIvShareWeiXin.setOnClickListener(this);
        mIvSharePengYou.setOnClickListener(this);
        mIvShareWeiBo.setOnClickListener(this);
        mTvLingeRule.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

        // Tag 0 means not selected and 1 means selected. onClick and getAccountImagandShare cast
        // these tags to int, so each must be set before any click.
        mIvShareWeiBo.setTag(0);
        mIvShareQQ.setTag(0);
        mIvSharePengYou.setTag(0);
        mIvShareWeiXin.setTag(0);

        mEtTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard is hidden for every editor action. True is returned only for a real
                // Enter key event; IME actions arrive with a null event, return false and keep
                // their default handling.
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEtTitle.getWindowToken(), 0);
                return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is cleared on every resume, including a return from the protocol or a share
        // screen.
        mEtTitle.setText("");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_start);
        // initView runs before initData, so the views exist before any data is read. Neither
        // depends on the other.
        initView();
        initData();

        mFilter = new GPUImageGaussianBlurFilter();
        ((GPUImageGaussianBlurFilter) mFilter).setBlurSize(range(600, 1.0F, 0.0F));

        // Registered here so a videoStart or videoDstroy result reaches this screen even before
        // the start button is tapped.
        WebVideoLive.getInstance(mContext).setmILiveManager(this);

        IntentFilter interFilter = new IntentFilter();
        interFilter.addAction(Constant.ACTION_FINISH_ACTIVITY);
        registerReceiver(mRecevier, interFilter);

        //添加下划线
        mTvLingeRule.setText(Html.fromHtml(mContext.getString(R.string.linge_rule)
                + "<u>" + "《协议公约》" + "</u>"));
    }

    /**
     * Linear interpolation with percentage as 0–100: percentage 50 from 0 to 10 gives 5. Values
     * outside 0–100 extrapolate past the ends.
     */
    private float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * getName() keeps only the last path component, so a nickname containing separators such as
     * "a/b" yields "b.png" directly under the cache directory. Equal nicknames map to the same
     * file.
     */
    private File headFileFor(String nickname) {
        return new File(mContext.getCacheDir(), new File(nickname + ".png").getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mRecevier);
    }

    @Override
    public void onClick(View v) {
        // The four share icons act as a radio group that can also be cleared. Clicking one resets
        // the other three to their normal image and tag 0, then toggles the clicked one. At most
        // one tag is ever 1, which the dispatch in getAccountImagandShare relies on.
        switch (v.getId()) {
            case R.id.iv_qq:
                mIvSharePengYou.setImageResource(R.drawable.ic_video_weixin_pengyuo_nomal);
                mIvShareWeiXin.setImageResource(R.drawable.ic_video_weixin_nomal);
                mIvShareWeiBo.setImageResource(R.drawable.ic_video_weibo_nomal);
                mIvSharePengYou.setTag(0);
                mIvShareWeiXin.setTag(0);
                mIvShareWeiBo.setTag(0);
                // First click selects and shows the pressed image. A second click on the same icon
                // deselects it.
                if ((int) mIvShareQQ.getTag() == 0) {//未分享
                    mIvShareQQ.setTag(1);
                    mIvShareQQ.setImageResource(R.drawable.ic_video_qq_pressed);
                } else {//已分享
                    mIvShareQQ.setTag(0);
                    mIvShareQQ.setImageResource(R.drawable.ic_video_qq_nomal);
                }
                break;
            case R.id.iv_weixin:
                mIvShareQQ.setImageResource(R.drawable.ic_video_qq_nomal);
                mIvSharePengYou.setImageResource(R.drawable.ic_video_weixin_pengyuo_nomal);
                mIvShareWeiBo.setImageResource(R.drawable.ic_video_weibo_nomal);
                mIvShareQQ.setTag(0);
                mIvSharePengYou.setTag(0);
                mIvShareWeiBo.setTag(0);
                if ((int) mIvShareWeiXin.getTag() == 0) {//未分享
                    mIvShareWeiXin.setTag(1);
                    mIvShareWeiXin.setImageResource(R.drawable.ic_video_weixin_pressed);
                } else {//已分享
                    mIvShareWeiXin.setTag(0);
                    mIvShareWeiXin.setImageResource(R.drawable.ic_video_weixin_nomal);
                }
                break;
            case R.id.iv_weibo:
                mIvShareQQ.setImageResource(R.drawable.ic_video_qq_nomal);
                mIvSharePengYou.setImageResource(R.drawable.ic_video_weixin_pengyuo_nomal);
                mIvShareWeiXin.setImageResource(R.drawable.ic_video_weixin_nomal);
                mIvShareQQ.setTag(0);
                mIvSharePengYou.setTag(0);
                mIvShareWeiXin.setTag(0);
                if ((int) mIvShareWeiBo.getTag() == 0) {//未分享
                    mIvShareWeiBo.setTag(1);
                    mIvShareWeiBo.setImageResource(R.drawable.ic_video_weibo_pressed);
                } else {//已分享
                    mIvShareWeiBo.setTag(0);
                    mIvShareWeiBo.setImageResource(R.drawable.ic_video_weibo_nomal);
                }
                break;
            case R.id.iv_pengyouquan:
                mIvShareQQ.setImageResource(R.drawable.ic_video_qq_nomal);
                mIvShareWeiBo.setImageResource(R.drawable.ic_video_weibo_nomal);
                mIvShareWeiXin.setImageResource(R.drawable.ic_video_weixin_nomal);
                mIvShareQQ.setTag(0);
                mIvShareWeiXin.setTag(0);
                mIvShareWeiBo.setTag(0);
                if ((int) mIvSharePengYou.getTag() == 0) {//未分享
                    mIvSharePengYou.setTag(1);
                    mIvSharePengYou.setImageResource(R.drawable.ic_video_weixin_pengyuo_pressed);
                } else {//已分享
                    mIvSharePengYou.setTag(0);
                    mIvSharePengYou.setImageResource(R.drawable.ic_video_weixin_pengyuo_nomal);
                }
                break;
            case R.id.iv_close://关闭
                finish();
                break;
            case R.id.ll_start_live://开始直播
                // Starting always goes through the avatar step first, even when no share target is
                // selected.
                getAccountImagandShare();
                break;
            case R.id.tv_rule://协议说明(点击)
                Intent intent = new Intent(mContext, LingeProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void getAccountImagandShare() {
        AsyncHttpClient client = new AsyncHttpClient();
        // A missing or empty head path, or no account at all, takes the local default-avatar
        // branch. Otherwise the head image is downloaded.
        if (mLoginAccountBean == null || mLoginAccountBean.getHead() == null
                || mLoginAccountBean.getHead().equals("")) {
            //默认头像
            Bitmap mTempBmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_default_photo);
            // When there is no account, the user's nickname names the file instead.
            mHeadFile = headFileFor(mLoginAccountBean != null
                    ? mLoginAccountBean.getNickname() : mUser.getNickname());

            try {
                BufferedOutputStream bos = new BufferedOutputStream(new
                        FileOutputStream(mHeadFile));
                // PNG is lossless, so the quality argument 100 has no effect on the output.
                mTempBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (mHeadFile.exists()) {
                Logger.e("LIVE_START", "############################onSuccess");
                // Targets are checked in a fixed order (QQ, friends circle, chat friend, Weibo).
                // Because onClick allows only one selected tag, at most one branch applies.
                if ((int) mIvShareQQ.getTag() == 1) {//分享到QQ
                    QQShareManager.startQQShareActivity(mContext,
                            "http://test.share-host.example/video/live?id=" + mUser.getId(),
                            mHeadFile.getAbsolutePath(), 1);
                } else if ((int) mIvSharePengYou.getTag() == 1) {//分享到微信朋友圈
                    App.mType = 0;
                    WeiXinManger.setAccountInfo(mLoginAccountBean);
                    // The friends-circle and chat-friend branches call the same method and differ
                    // only in the last argument, 1 here and 0 below.
                    WeiXinManger.wechatShare(mContext, mWxApi,
                            "http://test.share-host.example/video/live?id=" + mUser.getId(),
                            mHeadFile.getAbsolutePath(), 1);
                } else if ((int) mIvShareWeiXin.getTag() == 1) {//分享到微信好友
                    App.mType = 0;
                    WeiXinManger.setAccountInfo(mLoginAccountBean);
                    WeiXinManger.wechatShare(mContext, mWxApi,
                            "http://test.share-host.example/video/live?id=" + mUser.getId(),
                            mHeadFile.getAbsolutePath(), 0);
                } else if ((int) mIvShareWeiBo.getTag() == 1) {//分享到微博
                    App.mType = 0;
                    // This target receives only the live URL, not the avatar file.
                    WeiboManager.shareWeiBoOnlyOnline(mContext,
                            "http://test.share-host.example/video/live?id=" + mUser.getId());
                } else {
                    mHeadFile.delete();
                    String videoTitle = mEtTitle.getText().toString().trim();
                    if (videoTitle.equals("")) {
                        videoTitle += mUser.getNickname() + "正在直播";
                    }

                    WebManager.getInstance(mContext).setmListenerNetWork(LiveStartActivity.this);
                    WebVideoLive.getInstance(mContext).setmILiveManager(LiveStartActivity.this);
                    WebVideoLive.getInstance(mContext).videoStart(mUser.getWanjiaToken(),
                            videoTitle);
                }
            }
        } else {

            try {
                // The download target is chosen before the request, and
                // FileAsyncHttpResponseHandler writes the body into it.
                mHeadFile = headFileFor(mLoginAccountBean.getNickname());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String url = mLoginAccountBean.getHead();
            // The stored head value is appended to a fixed host to form the image URL. The
            // callbacks run later, so the tags and title are read when the download finishes, not
            // when the tap happened.
            client.get("http://media-bucket.example/" + url, new FileAsyncHttpResponseHandler(mHeadFile) {

                @Override
                public void onSuccess(int i, Header[] headers, File file) {
                    // Same dispatch as the default-avatar branch, but it uses the downloaded file
                    // passed to the callback.
                    if (file.exists()) {
                        if ((int) mIvShareQQ.getTag() == 1) {//分享到QQ
                            QQShareManager.startQQShareActivity(mContext,
                                    "http://test.share-host.example/video/live?id=" + mUser.getId(),
                                    file.getAbsolutePath(), 1);
                        } else if ((int) mIvSharePengYou.getTag() == 1) {//分享到微信朋友圈
                            App.mType = 0;
                            WeiXinManger.setAccountInfo(mLoginAccountBean);
                            WeiXinManger.wechatShare(mContext, mWxApi,
                                    "http://test.share-host.example/video/live?id=" + mUser.getId(),
                                    file.getAbsolutePath(), 1);
                        } else if ((int) mIvShareWeiXin.getTag() == 1) {//分享到微信好友
                            App.mType = 0;
                            WeiXinManger.setAccountInfo(mLoginAccountBean);
                            WeiXinManger.wechatShare(mContext, mWxApi,
                                    "http://test.share-host.example/video/live?id=" + mUser.getId(),
                                    file.getAbsolutePath(), 0);
                        } else if ((int) mIvShareWeiBo.getTag() == 1) {//分享到微博
                            App.mType = 0;
                            WeiboManager.shareWeiBoOnlyOnline(mContext,
                                    "http://test.share-host.example/video/live?id=" + mUser.getId());
                        } else {
                            file.delete();
                            String videoTitle = mEtTitle.getText().toString().trim();
                            if (videoTitle.equals("")) {
                                videoTitle += mUser.getNickname() + "正在直播";
                            }

                            WebManager.getInstance(mContext).setmListenerNetWork(LiveStartActivity.this);
                            WebVideoLive.getInstance(mContext).setmILiveManager(LiveStartActivity.this);
                            WebVideoLive.getInstance(mContext).videoStart(mUser.getWanjiaToken(),
                                    videoTitle);
                        }
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                    // Any partial download is removed and a network error toast is shown. Neither
                    // a share nor a live is started.
                    if (file != null && file.exists()) file.delete();
                    WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                }
            });
        }


    }

    @Override
    public void videoPlay(VideoComponment componment) {

    }

    @Override
    public void videoStop(ResultBean bean) {

    }

    @Override
    public void videoStart(VideoComponment componment) {
        // A null result or one without data is ignored, leaving the user on this screen so the
        // start tap can be retried.
        if (componment != null && componment.getData() != null) {
            Intent intent = new Intent(mContext, LivingActivity.class);
            // NEW_TASK lets the launch succeed even when the call comes from a non-activity
            // context, since this runs as a network callback.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", 0);
            // The push address is a fixed RTMP prefix plus the URL path returned by the server.
            intent.putExtra(URL, "rtmp://live-push.example/live/" + componment.getData().getUrl());
            intent.putExtra("chatRoomId", componment.getData().getChatRoomId());
            // Fixed encoder settings: 15 fps, video bitrate 500, audio bitrate and resolution
            // index 0, software encoding, portrait, no HEVC. The boolean feature flags are all
            // false.
            intent.putExtra(FRAME_RATE, 15);
            intent.putExtra(VIDEO_BITRATE, 500);
            intent.putExtra(AUDIO_BITRATE, 0);
            intent.putExtra(VIDEO_RESOLUTION, 0);
            intent.putExtra(EncodeWithHEVC, false);
            intent.putExtra(LANDSCAPE, false);
            intent.putExtra(ENCDODE_METHOD, KSYStreamerConfig.ENCODE_METHOD.SOFTWARE);
            intent.putExtra(MUTE_AUDIO, false);
            intent.putExtra(START_ATUO, false);
            intent.putExtra(AUDIO_MIX, false);
            intent.putExtra(FRONT_CAMERA_MIRROR, false);
            intent.putExtra(TEST_SW_FILTER, false);
            intent.putExtra(MANUAL_FOCUS, false);
            intent.putExtra(SHOW_DEBUGINFO, false);
            intent.putExtra("video", componment.getData());
            startActivity(intent);
            // Finishing removes this cover screen, so returning from the live does not land here.
            finish();
        }
    }

    @Override
    public void startNetWorkRequest(String s) {

    }

    @Override
    public void endNetWorkRequest(String s) {

    }

    @Override
    public void netWorkError(String s) {
        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
    }

    @Override
    public void videoDstroy(ResultBean bean) {
        // Only a ret of 0 shows the "room no longer exists" toast. Other values are ignored.
        if (bean.getRet() == 0) {
            WindowsToast.makeText(mContext, "该直播间已不存在！").show();
        }
    }

    @Override
    public void videoRestart(ResultBean bean) {


    }


    //开启打开摄像头
    private class CameraLoader {

        /**
         * Starts at camera id 1, which switchCamera then cycles through the ids reported by
         * CameraHelper.
         */
        private int mCurrentCameraId = 1;
        private Camera mCameraInstance;

        public void onResume() {
            setUpCamera(mCurrentCameraId);
        }

        /**
         * Releasing on pause frees the device for other apps; onResume reopens the same id.
         */
        public void onPause() {
            releaseCamera();
        }

        public void switchCamera() {
            releaseCamera();
            // Release happens before reopening because a camera can be held by only one client.
            // With two cameras the id goes 1 → 0 → 1.
            mCurrentCameraId = (mCurrentCameraId + 1) % mCameraHelper.getNumberOfCameras();
            setUpCamera(mCurrentCameraId);
        }

        private void setUpCamera(final int id) {
            mCameraInstance = getCameraInstance(id);
            Camera.Parameters parameters = mCameraInstance.getParameters();
            // Continuous-picture focus is set only when the device lists it. Otherwise the camera
            // keeps its default focus mode.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCameraInstance.setParameters(parameters);

            int orientation = mCameraHelper.getCameraDisplayOrientation(LiveStartActivity.this,
                    mCurrentCameraId);
            CameraHelper.CameraInfo2 cameraInfo = new CameraHelper.CameraInfo2();
            mCameraHelper.getCameraInfo(mCurrentCameraId, cameraInfo);
            // Front-facing cameras are mirrored horizontally so the preview reads like a mirror.
            // Vertical flip is always false.
            boolean flipHorizontal = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            mGPUImage.setUpCamera(mCameraInstance, orientation, flipHorizontal, false);
        }

        /**
         * A safe way to get an instance of the Camera object.
         */
        private Camera getCameraInstance(final int id) {
            // Any exception while opening is logged and turned into a null return.
            Camera c = null;
            try {
                c = mCameraHelper.openCamera(id);
            } catch (Exception e) {
                e.printStackTrace();
                // cannot get camera or does not exist
            }
            return c;
        }

        private void releaseCamera() {
            if (mCameraInstance != null) {
                // The preview callback is cleared before release, and the reference is nulled so a
                // second call does nothing.
                mCameraInstance.setPreviewCallback(null);
                mCameraInstance.release();
                mCameraInstance = null;
            }
        }
    }
}
