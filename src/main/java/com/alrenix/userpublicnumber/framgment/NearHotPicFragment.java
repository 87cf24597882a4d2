/*
 * Shows a pull-to-refresh list of hot videos for the logged-in user, loaded page by page from
 * WebNearManager and bound to a BlogQoneAdapter, with this fragment registered as the adapter's
 * callbacks and as the network managers' listener. Requests and their callbacks share state:
 * mCurrentNearPic decides whether a returned page replaces or extends the list, and
 * mNearCurrentBean is the item whose praise or comment counts the next praise or comment callback
 * changes. onCreateView must run before anything else, because it sets mContext, the views, the
 * adapter, the comment popup and the WeChat API that later calls use. The fragment also opens a
 * camera-or-album picker, shares a downloaded picture to WeChat or Weibo, and opens either a
 * finished-live screen or a video player.
 */
package com.alrenix.userpublicnumber.framgment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baijiahulian.common.crop.BJCommonImageCropHelper;
import com.baijiahulian.common.crop.ThemeConfig;
import com.baijiahulian.common.crop.model.PhotoInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AccountVideoComponment;
import com.alrenix.userpublicnumber.bean.CommanList;
import com.alrenix.userpublicnumber.bean.MessageList;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponmentList;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.NewMessageComponmentBean;
import com.alrenix.userpublicnumber.bean.PraiseBean;
import com.alrenix.userpublicnumber.bean.PraiseComponmentBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.bean.VideoInfoBean;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.PraiseDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.ILiveManager;
import com.alrenix.userpublicnumber.impl.IMessageListener;
import com.alrenix.userpublicnumber.impl.INearPictureListener;
import com.alrenix.userpublicnumber.impl.INearQoneListener;
import com.alrenix.userpublicnumber.impl.IVideoPlayerListener;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.sharemanager.WeiboManager;
import com.alrenix.userpublicnumber.ui.ClipPictureActivity;
import com.alrenix.userpublicnumber.ui.LiveCompleteActivity;
import com.alrenix.userpublicnumber.ui.MessageListActivity;
import com.alrenix.userpublicnumber.ui.NearDetailActvity;
import com.alrenix.userpublicnumber.ui.VideoPlayerActivity;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.NetWorkTools;
import com.alrenix.userpublicnumber.utils.PermissionUtil;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.webmamager.WebVideoLive;
import com.alrenix.userpublicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Many of the listener methods below have empty bodies. Only the hot-video, praise, comment,
 * delete, new-message, share, picker and video-play callbacks change state or the screen.
 */
public class NearHotPicFragment extends Fragment implements
        BlogQoneAdapter.IChangeCoverListener, INearQoneListener,
        IListenerNetWorkStatus, IMessageListener,
        BlogQoneAdapter.INearAction, BlogQoneAdapter.IntentNearDetailListener,
        BlogQoneAdapter.IListenerPraise, BlogQoneAdapter.IListenerCommontClick,
        BlogQoneAdapter.IStartShareView, INearPictureListener,
        IAccountManger, BlogQoneAdapter.IHotVideoListener,
        IVideoPlayerListener {
    /**
     * Inflated root of the fragment, set in onCreateView; its R.id.parent view anchors every popup
     * this class shows.
     */
    protected View mMainView;
    protected Context mContext;
    public String name;
    /**
     * The host activity is cast to this type in onCreateView, so a host that does not implement it
     * causes a ClassCastException there.
     */
    private NearQoneFragment.IFragment2Activity mIFragment2Activity;
    /**
     * Created and registered in onCreateView; mHandlerShare passes it to the WeChat share calls.
     */
    public IWXAPI mWxApi;

    /**
     * The item last praised or commented on. praiseNearBlog and listenerCommontClick set it.
     * praiseSuccess, praiseCancelSuccess, publicCommentSuccess and the comment send button read
     * it, so a callback always acts on the most recent target, not on the item whose request it
     * answers.
     */
    private NearAccountComponment mNearCurrentBean;
    private PullToRefreshListView mLvloadMoreListView;

    private LinearLayout mLLSendCommont;
    private User mUser;
    private PopupWindow mPopWindowsComment;
    private InputMethodManager mMinputMethodManager;
    private AccountInfoBean mCurrentAccountBean;
    private PraiseDAO mPraiseDAO;
    private String mLocation;
    private EditText mEtReply;

    private BlogQoneAdapter mBlogCommunityAdapter;
    private LinearLayout mLLNonData;
    private ImageView mIvNonData;
    private TextView mTvNonData;
    private LinearLayout mLLProgress;

    /**
     * Sends an empty message 0 to mHandler, so that ending the refresh runs on the handler's
     * thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * Ignores the message content: any message it receives ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            mLvloadMoreListView.onRefreshComplete();
        }
    };

    /**
     * One-based page number of the hot-video list. onCreateView, pull-down and result code 1200
     * reset it to 1; pull-up increments it before requesting. For example, two pull-ups after the
     * first load ask for page 3, ten items per page.
     */
    private int mCurrentNearPic = 1;
    /**
     * Fires on the "com.alrenix.notifyfragment" action. It reloads the logged-in user and the
     * account from the database, then rebinds the adapter. Because the adapter already exists at
     * that point, only setmAccount is refreshed; the user passed to the adapter's constructor is
     * not updated.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            initUserData();
            getNearAccountId();
            initPullAndListView();
        }
    };

    /**
     * A new popup is built on each showWindows(int) call; itemsOnClick dismisses it before acting
     * on the choice.
     */
    private SelectPicPopupWindow menuWindow;
    /**
     * Absolute path of the file the camera is told to write, set by createImageFile before the
     * capture intent starts.
     */
    private String mCurrentPhotoPath;
    /**
     * Handles the picker popup. It always dismisses the popup first, then either starts the camera
     * or opens the single-image album; other ids only dismiss.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_video:
                    // The camera is launched only with camera permission; without it a toast shows
                    // and nothing else happens.
                    if (PermissionUtil.isPermissionCamera(mContext)) {
                        takePhoto();
                    } else {
                        WindowsToast.makeText(mContext,
                                mContext.getString(R.string.camear_permission))
                                .show();
                    }
                    break;
                case R.id.ll_capture:
                    // Opens the album for a single picture with no crop step, using the given
                    // accent colour and a "complete" right-hand button.
                    BJCommonImageCropHelper.openImageSingleAblum(getActivity(), BJCommonImageCropHelper.PhotoCropType.None, new ThemeConfig.Builder()
                                    .setMainElementsColor(Color.parseColor("#00ccff"))
                                    .setTitlebarRightButtonText(R.string.complete)
                                    .build(),
                            new BJCommonImageCropHelper.OnHandlerResultCallback() {
                                @Override
                                public void onHandlerSuccess(List<PhotoInfo> resultList) {
                                    // The first picked photo's path goes to ClipPictureActivity
                                    // with flag 4555 and request code 4455. resultList.get(0)
                                    // throws IndexOutOfBoundsException on an empty list.
                                    Intent intent = new Intent(mContext, ClipPictureActivity.class);
                                    intent.putExtra("filePath", resultList.get(0).getPhotoPath());
                                    intent.putExtra("flag", 4555);
                                    startActivityForResult(intent, 4455);
                                }

                                @Override
                                public void onHandlerFailure(String errorMsg) {

                                }
                            });
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Local copy of the picture being shared. startShareView clears it, the first share tap fills
     * it by downloading and saving, and later taps in the same popup reuse it without downloading
     * again.
     */
    private String mShareFilePath;
    private PopWindowShare mSharePopWindows;
    /**
     * Runs on the thread that created it. msg.what is the chosen share target (0 WeChat session, 1
     * WeChat timeline, 2 Weibo) and msg.obj is the saved file path; any other target index is
     * ignored.
     */
    private Handler mHandlerShare = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int position;
            String filePath;
            position = msg.what;
            filePath = (String) msg.obj;
            switch (position) {
                case 0:
                    WeiXinManger.wechart2PictureSession(mWxApi, filePath);
                    break;
                case 1:
                    WeiXinManger.wechart2PictureTimeline(mWxApi, filePath);
                    break;
                case 2:
                    WeiboManager.shareWeiBoOnlyOnline(mContext, filePath);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * One default drawable covers loading, empty URI and failure. Images are cached on disk and
     * decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    protected DisplayImageOptions mOptionsStyle;

    /**
     * Loads the user and account at construction time. onCreateView repeats both loads after
     * mContext holds the activity.
     */
    public NearHotPicFragment() {
        initUserData();
        getNearAccountId();

        this.mOptionsStyle = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_style)
                .showImageForEmptyUri(R.drawable.bg_default_style)
                .showImageOnFail(R.drawable.bg_default_style)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Finds the pull-to-refresh list. PauseOnScrollListener with (false, true) keeps images
     * loading during a normal scroll but pauses them during a fling.
     */
    private void initView(View view) {
        this.mLvloadMoreListView = ((PullToRefreshListView) view
                .findViewById(R.id.pull_refresh_list));
        this.mLvloadMoreListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true));
        // BOTH enables pull-down (reload first page) and pull-up (next page).
        this.mLvloadMoreListView
                .setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Safe to call more than once. The adapter and refresh listener are built only when no adapter
     * exists; later calls just refresh the adapter's account. The empty-state views are looked up again on
     * every call.
     */
    private void initPullAndListView() {
        // The empty-state and progress views are read again here; updateHotVideoList toggles them
        // after each load.
        this.mLLNonData = (LinearLayout) mMainView.findViewById(R.id.ll_non_data);
        this.mIvNonData = (ImageView) mMainView.findViewById(R.id.iv_non_data);
        this.mTvNonData = (TextView) mMainView.findViewById(R.id.tv_non_data);
        this.mLLProgress = (LinearLayout) mMainView.findViewById(R.id.ll_loading);

        if (this.mBlogCommunityAdapter == null) {
            // The adapter starts with a null list; its first data arrives through
            // updateHotVideoList. Every click callback it raises is routed back to this fragment.
            this.mBlogCommunityAdapter = new BlogQoneAdapter(this.mContext,
                    null, this.mUser, mOptionsStyle, 0);
            this.mBlogCommunityAdapter
                    .setmIListenerCommontClick(NearHotPicFragment.this);
            this.mBlogCommunityAdapter.setmINearAction(NearHotPicFragment.this);
            this.mBlogCommunityAdapter
                    .setmIListenerPraise(NearHotPicFragment.this);
            this.mBlogCommunityAdapter
                    .setmIChangeCoverListener(NearHotPicFragment.this);
            this.mBlogCommunityAdapter
                    .setmIntentNearDetailListener(NearHotPicFragment.this);
            this.mBlogCommunityAdapter.setmPhotoAction(1);
            this.mBlogCommunityAdapter.setmIVideoPlayerListener(this);
            this.mBlogCommunityAdapter.setmIStartShareView(this);
            // Without an account row these three setters are skipped, and the adapter keeps no
            // account or visitor id.
            if (mCurrentAccountBean != null) {
                this.mBlogCommunityAdapter.setmAccount(mCurrentAccountBean);
                this.mBlogCommunityAdapter.setmVisitorUserId(mCurrentAccountBean.getUserId());
                this.mBlogCommunityAdapter.setmLoginAccout(mCurrentAccountBean);
            }
            this.mLvloadMoreListView
                    .setAdapter(this.mBlogCommunityAdapter);
            this.mLvloadMoreListView.setMode(PullToRefreshBase.Mode.BOTH);

            this.mLvloadMoreListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Resetting to page 1 makes updateHotVideoList replace the list
                            // instead of appending.
                            mCurrentNearPic = 1;
                            // Both listeners are set again before each request, because
                            // listerVideoPlayerStatus points WebManager's network listener at an
                            // anonymous object; without this, endNetWorkRequest here would not end
                            // the refresh.
                            WebManager.getInstance(mContext)
                                    .setmListenerNetWork(NearHotPicFragment.this);
                            WebNearManager.getInstance(mContext).setmIHotVideoListener(NearHotPicFragment.this);
                            WebNearManager.getInstance(mContext).requestHotVideo(mContext, mUser.getId(), mUser.getWanjiaToken(), 10, mCurrentNearPic);
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            // Incrementing before the request makes the response count as a later
                            // page, which is then appended. For example, with page 1 shown, this
                            // asks for page 2 of 10.
                            preExecuteRequest();
                            WebManager.getInstance(mContext)
                                    .setmListenerNetWork(NearHotPicFragment.this);
                            WebNearManager.getInstance(mContext).setmIHotVideoListener(NearHotPicFragment.this);
                            WebNearManager.getInstance(mContext).requestHotVideo(mContext, mUser.getId(), mUser.getWanjiaToken(), 10, mCurrentNearPic);
                        }
                    });
        } else {
            if (mCurrentAccountBean != null) {
                this.mBlogCommunityAdapter.setmAccount(mCurrentAccountBean);
            }
        }
    }

    private void preExecuteRequest() {
        mCurrentNearPic++;
    }

    private void getNearAccountId() {
        // Only the first account returned is used. If the list is null or empty,
        // mCurrentAccountBean keeps its previous value, which may be null.
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            this.mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    private void initUserData() {
        // Takes the user whose login flag is 1. The result is assigned as returned, so mUser is
        // null when no such row exists.
        this.mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }

    /**
     * Reads the database again instead of trusting mUser. It returns true only when a logged-in
     * user exists and its token is neither null nor empty.
     */
    public boolean isLogin() {
        boolean ret = false;

        User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        if (user != null) {
            if (user.getWanjiaToken() != null && !user.getWanjiaToken().equals("")) {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Nested callback contract. Several methods below share its names, but this class's implements
     * clause does not include it.
     */
    public interface INearHotPicFragmentListener {

        void getNearPictureList(List<NearAccountComponment> nearAccountComponments);

        void getNearCommutityList(NearPicBean nearCommunity);

        void getNearView(NearInfoComponment nearInfoDetail);

        void getCommentList(CommanList commandList);

        void getNearHomeData(NearInfoComponmentList data);

        void deleteNearBlogSuccess();

        void praiseSuccess(ResultBean resultBean);

        void praiseCancelSuccess();

        void listPraise(PraiseComponmentBean praiseComponmentBean);

        void publicCommentSuccess(ResultNonBean bean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1200 reuses the number passed as the request code to NearDetailActvity, but
        // it is checked here as a resultCode. The reload asks for the first page of hot videos,
        // 10 per page, and the results replace the list through getHotVideoList.
        if (resultCode == 1200) {
            //已登录
            if (mUser != null && mCurrentAccountBean != null) {
                mCurrentNearPic = 1;
                WebManager.getInstance(mContext)
                        .setmListenerNetWork(NearHotPicFragment.this);
                WebNearManager.getInstance(mContext).setmIHotVideoListener(NearHotPicFragment.this);
                WebNearManager.getInstance(mContext).requestHotVideo(mContext, mUser.getId(), mUser.getWanjiaToken(), 10, mCurrentNearPic);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_near_qone, container,
                false);
        this.mContext = getActivity();
        initUserData();
        getNearAccountId();
        mCurrentNearPic = 1;
        mIFragment2Activity = (NearQoneFragment.IFragment2Activity) getActivity();
        initView(mMainView);
        // Clearing the adapter forces initPullAndListView to build a new one and bind it to this
        // freshly inflated list. Otherwise a recreated view would only get its account refreshed
        // and its list would have no adapter.
        this.mBlogCommunityAdapter = null;
        initPullAndListView();
        this.mPraiseDAO = PraiseDAO.getInstance(mContext);
        // Registered on the activity context; onDestroy unregisters the same receiver from that
        // context.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alrenix.notifyfragment");
        mContext.registerReceiver(this.mUpdateReceiver, intentFilter);
        // The listeners are set before the first request so its result and network status reach
        // this fragment.
        WebManager.getInstance(mContext).setmListenerNetWork(NearHotPicFragment.this);
        WebNearManager.getInstance(mContext).setmIHotVideoListener(NearHotPicFragment.this);
        // Without a logged-in user no request is made. The first page always loads 10 items.
        if (mUser != null) {
            WebNearManager.getInstance(mContext).requestHotVideo(mContext, mUser.getId(), mUser.getWanjiaToken(), 10, mCurrentNearPic);
        }
        // The comment popup and its send button are built once per created view; showCommontView
        // only shows it.
        initPopWindows();
        // The registered API object is what mHandlerShare passes to the WeChat share calls.
        mWxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        mContext.unregisterReceiver(this.mUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds a path such as sheqing_yyyyMMdd_HHmmss.jpg in the app directory and remembers it in
     * mCurrentPhotoPath. The file itself is not created here, and two captures within the same
     * second get the same name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File image = null;

        // Formats the current time with the default locale to second precision.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "sheqing_" + timeStamp + ".jpg";

        image = new File(FileUtils.getWanjiaDir(mContext), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Builds a new picker popup, passes the type as its status, and shows it at the bottom centre
     * of the root view.
     */
    private void showWindows(int type) {
        menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
        menuWindow.setPopWindowsStatus(type);
        menuWindow.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void takePhoto() {
        // The capture result goes to the host activity's onActivityResult with request code 9,
        // because the intent starts from the activity rather than from this fragment.
        Intent takePictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(createImageFile()));

            ((Activity) mContext).startActivityForResult(takePictureIntent,
                    9);

        } catch (IOException e) {
            // If the image path cannot be prepared, the camera is not launched and only the stack
            // trace is printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick() {

        if (isLogin()) {
            WebNearManager.getInstance(mContext).setmINearQoneListener(
                    NearHotPicFragment.this);
            showWindows(1);
        } else {
            WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
        }

    }

    @Override
    public void startNetWorkRequest(String message) {
    }

    @Override
    public void endNetWorkRequest(String message) {
        if (message.equals("1")) {
            mLvloadMoreListView.onRefreshComplete();
        }
    }

    @Override
    public void netWorkError(String message) {
        if (message.equals("1")) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
            mLvloadMoreListView.onRefreshComplete();
        }
    }


    /**
     * Receives one page of hot videos: ends the refresh, merges the page by page number, then
     * switches between the list and the empty-state view.
     */
    private void updateHotVideoList(List<AccountVideoComponment> data) {

        if (mLvloadMoreListView != null) {
            mLvloadMoreListView.onRefreshComplete();
        }

        // When the adapter already has a list and the new page is empty, the mode is set to BOTH
        // again so the user can still pull in either direction.
        if (mBlogCommunityAdapter.getmFoundBeanList() != null) {
            if (data.size() == 0) {
                mLvloadMoreListView
                        .setMode(PullToRefreshBase.Mode.BOTH);
            }
        }

        // Page 1 replaces the list and any later page is appended. For example, a page 2 with 10
        // items after a first page of 10 leaves 20 rows.
        if (mCurrentNearPic == 1) {
            mBlogCommunityAdapter.updateHotVideoList(data, true);
        } else {
            mBlogCommunityAdapter.addTailNearList(data, true);
        }

        // The empty view appears only when the adapter's list exists and has size 0. A null list
        // takes the else branch and shows the list view.
        if (mBlogCommunityAdapter.getmFoundBeanList() != null && mBlogCommunityAdapter.getmFoundBeanList().size() == 0) {
            mLLNonData.setVisibility(View.VISIBLE);
            mIvNonData.setImageResource(R.drawable.ic_non_data);
            mTvNonData.setText(mContext.getString(R.string.non_video_data));
            mLLProgress.setVisibility(View.GONE);
            mLvloadMoreListView.setVisibility(View.GONE);
        } else {
            mLLNonData.setVisibility(View.GONE);
            mLLProgress.setVisibility(View.GONE);
            mLvloadMoreListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getNearPictureList(List<NearAccountComponment> list) {

    }

    @Override
    public void getNearCommutityList(NearPicBean nearCommunity) {

    }

    @Override
    public void getNearView(NearInfoComponment nearInfoDetail) {

    }

    @Override
    public void getCommentList(CommanList commandList) {

    }

    @Override
    public void getNearHomeData(NearInfoComponmentList data) {

    }

    @Override
    public void deleteNearBlogSuccess() {
        // The adapter removes the deleted item on its own; this fragment keeps no copy of the
        // list.
        mBlogCommunityAdapter.notifyDataSetChangeDelete();
    }

    @Override
    public void praiseSuccess(ResultBean bean) {
        // A ret of 0 raises the count by one and marks the item praised, for example 4 to 5. Any
        // other ret only marks it praised, so the count stays unchanged.
        if (bean.getRet() == 0) {
            PraiseBean praise = new PraiseBean();
            praise.setAccountId(mCurrentAccountBean.getId());
            praise.setNoteId(mNearCurrentBean.getStatus().getId());
            praise.setType(0);
            praise.setUserId(mUser.getId());
            int count = mNearCurrentBean.getStatus().getPraiseCount();
            count++;
            mNearCurrentBean.getStatus().setPraiseCount(count);
            mNearCurrentBean.getStatus().setPraised(1);
            mBlogCommunityAdapter.notifyDataSetChanged();
            WindowsToast.makeText(mContext, mContext.getString(R.string.praise_success)).show();
        } else {
            mNearCurrentBean.getStatus().setPraised(1);
            mBlogCommunityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void praiseCancelSuccess() {
        // The local praise row is deleted with type 0, and the cached item's praised flag and
        // count are lowered.
        mPraiseDAO.deletePraise(mNearCurrentBean.getStatus().getId(), 0);
        // Lowers the shown count by one, for example 5 to 4, then redraws the list.
        int count = mNearCurrentBean.getStatus().getPraiseCount();
        count--;
        mNearCurrentBean.getStatus().setPraiseCount(count);
        mNearCurrentBean.getStatus().setPraised(0);
        mBlogCommunityAdapter.notifyDataSetChanged();
    }

    @Override
    public void listPraise(PraiseComponmentBean praiseComponmentBean) {

    }

    @Override
    public void getNewMsgNumber(NewMessageComponmentBean bean) {
        // Acts only on ret 0. The adapter is updated only when both a user and an account are
        // loaded. The number string is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException. A value such as "3" goes to the host activity, while "0" is not
        // forwarded.
        if (bean != null && bean.getRet() == 0) {
            //已登录
            if (mUser != null && mCurrentAccountBean != null) {
                mBlogCommunityAdapter.newMessageNotifyQoneAdapter(bean);
                if (bean != null && bean.getData() != null) {
                    if (Integer.valueOf(bean.getData().getNumber()) != 0) {
                        mIFragment2Activity.fragment2Activity(Integer.valueOf(bean.getData().getNumber()));
                    }
                }
            }
        } else {
            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
        }
    }

    @Override
    public void getMessage(MessageList list) {

    }

    @Override
    public void getHistoryMessage(MessageList list) {

    }

    @Override
    public void deleteNearBlog(NearAccountComponment bean) {
        // Sends the status id as a string together with the user's token; a successful deletion
        // comes back through deleteNearBlogSuccess.
        WebNearManager.getInstance(mContext).requestDeleteNearBlog(mContext, mUser.getWanjiaToken(), String.valueOf(bean.getStatus().getId()));
    }

    @Override
    public void praiseNearBlog(NearAccountComponment bean, boolean isPraise) {
        // Records the item so the praise callbacks know which counts to change. isPraise true
        // means the item is already praised, so the cancel request is sent instead.
        mNearCurrentBean = bean;
        NearStatus status = mNearCurrentBean.getStatus();
        // Only the first comma-separated URL is sent with a praise. For example, "a.jpg,b.jpg"
        // gives "a.jpg"; a URL without commas is sent whole.
        String[] splitePic = status.getUrl().split(",");
        WebNearManager.getInstance(mContext).setmINearQoneListener(this);
        if (isPraise) {
            WebNearManager.getInstance(mContext).requestCancelPraise(mContext, mUser.getWanjiaToken(), mCurrentAccountBean.getId(), String.valueOf(mNearCurrentBean.getAccount().getUserId()), status.getAccountId(), status.getId());
        } else {
            WebNearManager.getInstance(mContext)
                    .requestPraise(mContext, mUser.getWanjiaToken(),
                            mCurrentAccountBean.getId(), String.valueOf(mNearCurrentBean.getAccount().getUserId()), status.getAccountId(),
                            status.getId(), splitePic[0]);
        }
    }

    @Override
    public void attentionNearBlog(NearAccountComponment bean, boolean isAttention) {

    }

    @Override
    public void intentNearDetailListener(NearStatus status) {
        // Opens the detail screen with the status and isIntentHome 1. Request code 1200 matches
        // the result code onActivityResult checks to reload the first page.
        Intent intent = new Intent(mContext, NearDetailActvity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        bundle.putInt("isIntentHome", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1200);
    }

    @Override
    public void listenerPraise() {
        // Passes 0 to the host activity, then opens MessageListActivity with action 0.
        mIFragment2Activity.fragment2Activity(0);
        Intent intent = new Intent(mContext, MessageListActivity.class);
        intent.putExtra("action", 0);
        mContext.startActivity(intent);
    }

    @Override
    public void listenerCommontClick(NearAccountComponment bean) {
        // The popup's send button reads mNearCurrentBean, so it is set before the popup appears.
        mNearCurrentBean = bean;
        showCommontView();
    }

    private void initPopWindows() {
        // The popup is focusable and spans the full width. A background drawable is set so outside
        // touches can dismiss it on platform versions that require one.
        View editView = LayoutInflater.from(mContext).inflate(R.layout.layout_commont_item, null);
        mPopWindowsComment = new PopupWindow(editView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopWindowsComment.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopWindowsComment.setOutsideTouchable(true);

        mEtReply = (EditText) editView.findViewById(R.id.et_discuss);
        mLLSendCommont = (LinearLayout) editView.findViewById(R.id.ll_discuss_ok);

        mLLSendCommont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A network type of -1 is treated as no connection, and the comment is not sent.
                if (NetWorkTools.getAPNType(mContext) == -1) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                } else {
                    // Login is checked against the database at send time, not when the popup
                    // opened.
                    if (isLogin()) {
                        String discuss = mEtReply.getText().toString();
                        // Blank text is rejected with a toast. A non-empty comment is sent with
                        // the item's first picture URL and its author's user and account ids.
                        if (!TextUtils.isEmpty(discuss)) {
                            String[] picSplite = mNearCurrentBean.getStatus().getUrl().split(",");
                            WebNearManager.getInstance(mContext).setmINearQoneListener(NearHotPicFragment.this);
                            WebNearManager.getInstance(mContext).commitComent(mContext, mUser.getId(),
                                    mCurrentAccountBean.getId(), mNearCurrentBean.getStatus().getId(), discuss, String.valueOf(mNearCurrentBean.getAccount().getUserId()), mNearCurrentBean.getAccount().getId(), null, null, mUser.getWanjiaToken(), picSplite[0]);
                        } else {
                            WindowsToast.makeText(mContext, mContext.getString(R.string.discuss_not_null)).show();
                        }
                    } else {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
                    }
                }
            }
        });
    }

    /**
     * Focuses the input and shows the popup at the bottom of the root view. The keyboard is then
     * toggled open, and ADJUST_RESIZE lets the window shrink so the popup stays above it.
     */
    private void showCommontView() {
        mEtReply.setFocusable(true);
        mEtReply.requestFocus();
        mPopWindowsComment.setFocusable(true);
        mPopWindowsComment
                .setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindowsComment
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindowsComment.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM, 0, 0);
        mMinputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mMinputMethodManager.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
        mPopWindowsComment
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    @Override
    public void publicCommentSuccess(ResultNonBean result) {
        // Only ret 0 clears the input, hides the keyboard and raises the comment count by one, for
        // example 2 to 3. Any other result leaves the text for another try.
        if (result.getRet() == 0) {
            mEtReply.setText("");
            //在请求提交完成之后将输入法隐藏
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);

            PraiseBean praise = new PraiseBean();
            praise.setAccountId(mCurrentAccountBean.getId());
            praise.setNoteId(mNearCurrentBean.getStatus().getId());
            praise.setType(0);
            praise.setUserId(mUser.getId());
            int count = mNearCurrentBean.getStatus().getCommentCount();
            count++;
            mNearCurrentBean.getStatus().setCommentCount(count);
            mBlogCommunityAdapter.notifyDataSetChanged();
            WindowsToast.makeText(mContext, mContext.getString(R.string.comment_success)).show();
        }
    }

    /**
     * Each share tap starts a background thread. The first tap downloads the picture and saves it
     * to a file, and later taps reuse that saved path. The path and target index then go to
     * mHandlerShare, so the share call runs on the handler's thread.
     */
    private void showWindows(String filePath) {
        mSharePopWindows = new PopWindowShare(getActivity(), new PopWindowShare.IAppShare() {
            @Override
            public void onClickAppShare(final int position) {
                new Thread() {
                    public void run() {
                        if (mShareFilePath == null) {
                            // The download and save run on this worker thread, not on the thread
                            // that shows the popup.
                            mShareFilePath = PictureUtil.savePicture(PictureUtil.getHttpBitmap(filePath));
                        }
                        Message msg = new Message();
                        msg.obj = mShareFilePath;
                        msg.what = position;
                        mHandlerShare.sendMessage(msg);
                    }
                }.start();
            }
        });

        mSharePopWindows.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void startShareView(String filePath) {
        // Clearing the cached path makes the next share tap download this new picture instead of
        // reusing the previous one.
        mShareFilePath = null;
        showWindows(filePath);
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

    /**
     * Always returns null; no account lookup happens here.
     */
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
    public void getAccountIncome(AccountIncomeComponment bean) {

    }

    /**
     * Hot-video pages from WebNearManager arrive here and are merged by page number in
     * updateHotVideoList.
     */
    @Override
    public void getHotVideoList(List<AccountVideoComponment> data) {
        updateHotVideoList(data);
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

    /**
     * Points WebManager's network listener at an anonymous object that only toasts on errors.
     * Until a later refresh registers this fragment again, endNetWorkRequest here is no longer
     * called. The method then sets a live-video listener and asks to play the account's stream.
     */
    @Override
    public void listerVideoPlayerStatus(final AccountInfoBean accountBean, VideoInfoBean videoBean) {
        WebManager.getInstance(mContext)
                .setmListenerNetWork(new IListenerNetWorkStatus() {
                    @Override
                    public void startNetWorkRequest(String message) {

                    }

                    @Override
                    public void endNetWorkRequest(String message) {

                    }

                    @Override
                    public void netWorkError(String message) {
                        WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
                    }
                });

        WebVideoLive.getInstance(mContext).setmILiveManager(new ILiveManager() {
            @Override
            public void videoStop(ResultBean bean) {

            }

            @Override
            public void videoStart(VideoComponment componment) {

            }

            @Override
            public void videoPlay(VideoComponment componment) {
                // Acts only when both the component and its data are present. A status of 0 opens
                // LiveCompleteActivity with the viewer count; any other status opens
                // VideoPlayerActivity with the stream URL built from the bean's url.
                if (componment != null) {
                    if (componment.getData() != null) {
                        VideoBean bean = componment.getData();
                        String urls = "rtmp://live-stream.example/live/" + bean.getUrl();
                        if (bean.getStatus() == 0) {
                            Intent intent = new Intent(mContext, LiveCompleteActivity.class);
                            intent.putExtra("account", accountBean);
                            intent.putExtra("viewers", bean.getViewers());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.push_left_in,
                                    R.anim.push_left_out);
                        } else {
                            Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                            intent.putExtra("account", accountBean);
                            intent.putExtra("video", bean);
                            intent.putExtra("urls", urls);
                            startActivity(intent);
                        }
                    }

                }
            }

            @Override
            public void videoDstroy(ResultBean bean) {
                // A ret of 0 shows the live-room message; any other ret is ignored.
                if (bean.getRet() == 0) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.live_room_exist)).show();

                }
            }

            @Override
            public void videoRestart(ResultBean bean) {

            }
        });

        // The play request is sent after both listeners are set, so its response reaches the
        // anonymous ILiveManager above.
        WebVideoLive.getInstance(mContext).videoPlay(String.valueOf(accountBean.getUserId()), mUser.getWanjiaToken());
    }
}
