/*
 * Shows a pull-to-refresh list of videos from followed accounts for the logged-in user. It also
 * handles the actions its BlogQoneAdapter rows raise: praise, comment, delete, share, open detail,
 * change cover picture and play a live video. Before starting a request, the fragment sets itself
 * as listener on the shared WebNearManager, WebManager, WebMessageManager and WebVideoLive
 * instances; replies then land in callbacks such as getAttentionVideoList, praiseSuccess or
 * getNewMsgNumber, which update the adapter. The logged-in User and first AccountInfoBean are read
 * from the local database into mUser and mCurrentAccountBean, and most requests use them. Paging
 * lives in mCurrentNearPic, praise and comment replies act on the row held in mNearCurrentBean,
 * and a broadcast receiver registered in onCreateView and removed in onDestroy triggers reloads
 * and unread-count refreshes.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IAttentionVideoListener;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IChangeCoverListener;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IListenerCommontClick;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IListenerPraise;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.INearAction;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IStartShareView;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter.IntentNearDetailListener;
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
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.bean.VideoInfoBean;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.PraiseDAO;
import com.alrenix.userpublicnumber.db.StatusDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.ILiveManager;
import com.alrenix.userpublicnumber.impl.IMessageListener;
import com.alrenix.userpublicnumber.impl.INearQoneListener;
import com.alrenix.userpublicnumber.impl.INearVideoManagerListener;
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
import com.alrenix.userpublicnumber.webmamager.WebMessageManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.webmamager.WebVideoLive;
import com.alrenix.userpublicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NearQoneFragment extends Fragment implements INearVideoManagerListener,IChangeCoverListener, INearQoneListener, IListenerNetWorkStatus, IMessageListener, INearAction, IntentNearDetailListener, IListenerPraise, IListenerCommontClick,IStartShareView,IAttentionVideoListener,IVideoPlayerListener{

    /**
     * Bound to the looper of the thread that constructs the fragment; any message it receives ends
     * the pull-to-refresh animation, whatever its what value.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            mLvloadMoreListView.onRefreshComplete();
        }
    };
    /**
     * Only sends an empty message to mHandler, so running it from any thread ends the refresh on
     * the handler's thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
        }
    };

    /**
     * One-based page number for requestAttentionVideo: reset to 1 on pull-down and when a detail
     * screen returns 1200, raised by one before each pull-up; updateQoneVideoList replaces the
     * rows when it is 1 and appends otherwise.
     */
    private int mCurrentNearPic = 1;
    /**
     * Records which pull direction started the latest load, 0 for pull-down or a broadcast reload
     * and 1 for pull-up.
     */
    private int isHeader = 0;

    // 点赞通知时刷新新消息数，其他广播时重新加载数据
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter built in onCreateView registers only two actions, so the else branch runs
            // for com.alrenix.notifyfragment.
            if (intent.getAction().equals("com.alrenix.notifycation.praise")) {
                if (isLogin()) {
                    WebMessageManager.getInstance(mContext).setmIMessageManager(NearQoneFragment.this);
                    WebMessageManager.getInstance(mContext).getNewMsgNumber(mCurrentAccountBean.getId(), mUser.getWanjiaToken(), null);
                }
            } else {
                // User and account are re-read from the database before the null check, so the
                // reload uses the current login state rather than what was stored at construction.
                initUserData();
                getNearAccountId();
                if (mUser != null && mCurrentAccountBean != null) {
                    // Both cursors are cleared so the community request below starts without any
                    // cursor left from an earlier load.
                    mMaxId = null;
                    mMinId = null;
                    isHeader = 0;
                    initQoneAdapter();
                    WebNearManager.getInstance(mContext).setmINearQoneListener(NearQoneFragment.this);
                    // Every method of this listener is empty, so nothing in this fragment reacts
                    // to calls made on it.
                    WebNearManager.getInstance(mContext).setmINearQoneFragmentListener(new INearQoneFragmentListener() {
                        @Override
                        public void publicCommentSuccess(ResultNonBean data) {
                        }

                        @Override
                        public void praiseSuccess(ResultBean data) {
                        }

                        @Override
                        public void praiseCancelSuccess() {
                        }

                        @Override
                        public void listPraise(PraiseComponmentBean data) {
                        }

                        @Override
                        public void getNearView(NearInfoComponment mControlNearInfo) {
                        }

                        @Override
                        public void getNearPictureList(List<NearAccountComponment> list) {
                        }

                        @Override
                        public void getNearHomeData(NearInfoComponmentList data) {
                        }

                        @Override
                        public void getNearCommutityList(NearPicBean mNearPicBean) {
                        }

                        @Override
                        public void getCommentList(CommanList mCommandList) {
                        }

                        @Override
                        public void deleteNearBlogSuccess() {
                        }
                    });
                    WebNearManager.getInstance(mContext).requestNearCommutity(mContext, mUser.getId(), mCurrentAccountBean.getId(), -1, mMaxId, mMinId);

                    if (isLogin()) {
                        WebMessageManager.getInstance(mContext).setmIMessageManager(NearQoneFragment.this);
                        WebMessageManager.getInstance(mContext).getNewMsgNumber(mCurrentAccountBean.getId(), mUser.getWanjiaToken(), null);
                    }
                }
            }
        }
    };

    /**
     * Paging cursors passed to requestNearCommutity; each reload resets both to null.
     */
    private String mMinId;
    private String mMaxId;

    public NearQoneFragment() {
        initUserData();
        getNearAccountId();

        // Built once and shared with the adapter: a loading placeholder, a fallback drawable for
        // empty URIs and failures, disk caching, in-sample scaling and RGB_565 bitmaps, which take
        // two bytes per pixel instead of four.
        mOptionsStyle = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_default_style_loading)
                .showImageForEmptyUri(R.drawable.bg_default_style)
                .showImageOnFail(R.drawable.bg_default_style)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    /**
     * Callback set for community replies, one method per request kind; the broadcast receiver
     * installs an implementation whose methods are all empty.
     */
    public interface INearQoneFragmentListener {

        void getNearPictureList(List<NearAccountComponment> list);// 附近用户頭像的图片

        void getNearCommutityList(NearPicBean mNearPicBean);// 附近社区的图片

        void getNearView(NearInfoComponment mControlNearInfo);// 社区详情页面

        void getCommentList(CommanList mCommandList);

        void getNearHomeData(NearInfoComponmentList data);// 社区首页

        void publicCommentSuccess(ResultNonBean data);

        void praiseSuccess(ResultBean data);

        void praiseCancelSuccess(); // 取消点赞

        void listPraise(PraiseComponmentBean data);

        void deleteNearBlogSuccess();
    }

    /**
     * Fetched in showCommontView to bring up the keyboard for the comment field.
     */
    private InputMethodManager mMinputMethodManager;

    /**
     * Logged-in user from UserDAO; its token and id go with most requests.
     */
    private User mUser;

    /**
     * First account AccountDAO returns; keeps its previous value when the query yields no rows.
     */
    private AccountInfoBean mCurrentAccountBean;

    protected View mMainView;// 主布局

    protected Context mContext;

    private PullToRefreshListView mLvloadMoreListView;

    /**
     * Stays null until initPullAndListView runs with a non-null account; every pull-down swaps in
     * a new instance.
     */
    private BlogQoneAdapter mBlogCommunityAdapter;

    protected DisplayImageOptions mOptionsStyle;

    /**
     * Absolute path of the camera output file from createImageFile; it is handed to
     * ClipPictureActivity on RESULT_OK with request 9 and deleted when a result code other than
     * 4455, 1200 or RESULT_OK returns.
     */
    private String mCurrentPhotoPath;

    /**
     * Row targeted by the latest praise or comment action; praiseSuccess, praiseCancelSuccess,
     * publicCommentSuccess and the send button all use whichever row it holds when they run.
     */
    private NearAccountComponment mNearCurrentBean;

    /**
     * Built once in initPopWindows and reused for every comment.
     */
    private PopupWindow mPopWindowsComment;

    private EditText mEtReply;
    private LinearLayout mLLSendCommont;

    private StatusDAO mStatusDAO;

    /**
     * Used by praiseCancelSuccess to remove the local type-0 praise record.
     */
    private PraiseDAO mPraiseDAO;

    /**
     * Empty-state and loading views looked up in initView.
     */
    private LinearLayout mLLNonData;

    private ImageView mIvNonData;

    private TextView mTvNonData;

    private LinearLayout mLLProgress;

    /**
     * Host activity cast in onCreateView; receives the unread-message count, and 0 when the user
     * opens the message list.
     */
    private IFragment2Activity mIFragment2Activity;

    /**
     * Picture source popup, recreated on every showWindows(int) call; itemsOnClick dismisses it.
     */
    private SelectPicPopupWindow menuWindow;

    public String name;

    /**
     * Created and registered in onCreateView and passed to WeiXinManger when sharing.
     */
    public IWXAPI mWxApi;

    private PopWindowShare mSharePopWindows;

    private String mShareFilePath; //缓存分享图片地址

    /**
     * Mode.BOTH enables both pull-down reload and pull-up paging; PauseOnScrollListener with false
     * and true keeps loading images during ordinary scrolling but pauses them during flings.
     */
    private void initView(View view) {
        mLvloadMoreListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        mLvloadMoreListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mLvloadMoreListView.setMode(Mode.BOTH);
        mLLNonData = (LinearLayout) mMainView.findViewById(R.id.ll_non_data);
        mIvNonData = (ImageView) mMainView.findViewById(R.id.iv_non_data);
        mTvNonData = (TextView) mMainView.findViewById(R.id.tv_non_data);
        mLLProgress = (LinearLayout) mMainView.findViewById(R.id.ll_loading);
    }

    /**
     * Builds a fresh adapter wired to this fragment for each row callback and installs it with the
     * refresh listener; with a null account it does nothing. Each call throws away the previous
     * adapter and its rows, so data has to be requested afterwards.
     */
    private void initPullAndListView() {
        if (mCurrentAccountBean != null) {
            // Starts with no list; rows arrive later through updateQoneVideoList.
            mBlogCommunityAdapter = new BlogQoneAdapter(mContext, null, mUser, mOptionsStyle, 1);
            mBlogCommunityAdapter.setmIListenerCommontClick(this);
            mBlogCommunityAdapter.setmINearAction(this);
            mBlogCommunityAdapter.setmIListenerPraise(this);
            mBlogCommunityAdapter.setmAccount(mCurrentAccountBean);
            mBlogCommunityAdapter.setmIChangeCoverListener(this);
            mBlogCommunityAdapter.setmVisitorUserId(mCurrentAccountBean.getUserId());
            mBlogCommunityAdapter.setmIntentNearDetailListener(this);
            mBlogCommunityAdapter.setmPhotoAction(1);
            mBlogCommunityAdapter.setmIStartShareView(this);
            mBlogCommunityAdapter.setmLoginAccout(mCurrentAccountBean);
            mBlogCommunityAdapter.setmIVideoPlayerListener(this);
            mLvloadMoreListView.setAdapter(mBlogCommunityAdapter);

            mLvloadMoreListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // 下拉刷新业务代码
                    isHeader = 0;
                    // Pull-down restarts at page 1 and rebuilds the adapter through
                    // refreshAccountPhotoInfo, then restores Mode.BOTH, which updateQoneVideoList
                    // may have narrowed to PULL_FROM_START after an empty page.
                    mCurrentNearPic = 1;
                    refreshAccountPhotoInfo();
                    mLvloadMoreListView.setMode(Mode.BOTH);
                    WebManager.getInstance(mContext).setmListenerNetWork(NearQoneFragment.this);
                    WebNearManager.getInstance(mContext).setmIAttentionVideoListener(NearQoneFragment.this);
                    WebNearManager.getInstance(mContext).setmINearVideoManagerListener(NearQoneFragment.this);
                    // Asks for 10 items of page 1; getAttentionVideoList passes them to
                    // updateQoneVideoList, which fills the new adapter.
                    WebNearManager.getInstance(mContext).requestAttentionVideo(mContext, mUser.getWanjiaToken(), 10, mCurrentNearPic);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // 上拉刷新业务代码
                    isHeader = 1;
                    // The page is raised before the request, e.g. from 1 to 2 on the first
                    // pull-up, so the call below fetches the next page of 10 and the reply is
                    // appended.
                    preExecuteRequest();
                    // 加载更多数据的业务代码
                    WebManager.getInstance(mContext).setmListenerNetWork(NearQoneFragment.this);
                    WebNearManager.getInstance(mContext).setmIAttentionVideoListener(NearQoneFragment.this);
                    WebNearManager.getInstance(mContext).setmINearVideoManagerListener(NearQoneFragment.this);
                    WebNearManager.getInstance(mContext).requestAttentionVideo(mContext, mUser.getWanjiaToken(), 10, mCurrentNearPic);
                }
            });

        }
    }

    /**
     * Re-reads the account, then rebuilds the adapter; used on pull-down and when
     * updateQoneVideoList finds no adapter.
     */
    protected void refreshAccountPhotoInfo() {

        getNearAccountId();

        initPullAndListView();
    }

    private void preExecuteRequest() {

        mCurrentNearPic++;
    }

    /**
     * Takes the first account AccountDAO returns; a null or empty result leaves the previous
     * mCurrentAccountBean, which may still be null.
     */
    private void getNearAccountId() {
        List<AccountInfoBean> mAccountInfoList = AccountDAO.getInstance(mContext)
                .selectAccountByUserId();

        if (mAccountInfoList != null && mAccountInfoList.size() != 0) {
            mCurrentAccountBean = mAccountInfoList.get(0);
        }

    }

    private void initUserData() {
        // Reads the user flagged with 1; isLogin treats a null from this same query as logged out.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }

    /**
     * Queries the database on each call instead of reading mUser; true only when a logged-in user
     * exists and its token is neither null nor empty.
     */
    public boolean isLogin() {

        User userInfoBean = UserDAO.getInstance(mContext).selectUserByIsLogin(1);

        if (userInfoBean == null) {

            return false;

        } else if (userInfoBean.getWanjiaToken() == null
                || userInfoBean.getWanjiaToken().equals("")) {
            return false;
        }

        return true;
    }

    /**
     * Dispatches on resultCode first and checks requestCode only inside the RESULT_OK branch, so
     * 4455 and 1200 are matched whatever request produced them; RESULT_OK is -1 and never collides
     * with those two.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 4455) {

            // Re-reads the account and redraws the existing rows with it; no data is requested.
            getNearAccountId();

            mBlogCommunityAdapter.setmAccount(mCurrentAccountBean);

            mBlogCommunityAdapter.notifyDataSetChanged();


        } else if (resultCode == 1200) {// 用户删除新鲜事

            // Clears the cursors and reloads only when both user and account are known; the unread
            // count is refreshed too when isLogin holds.
            if (mUser != null && mCurrentAccountBean != null) {

                mMaxId = null;
                mMinId = null;

                // Reloads the first page of the attention list.
                mCurrentNearPic = 1;
                WebNearManager.getInstance(mContext).setmIAttentionVideoListener(this);
                WebNearManager.getInstance(mContext).setmINearVideoManagerListener(this);
                WebNearManager.getInstance(mContext).requestAttentionVideo(mContext, mUser.getWanjiaToken(), 10, mCurrentNearPic);

                if (isLogin()) {

                    WebMessageManager.getInstance(mContext).setmIMessageManager(this);
                    WebMessageManager.getInstance(mContext).getNewMsgNumber(mCurrentAccountBean.getId(), mUser.getWanjiaToken(), null);

                }
            }

        }else if(resultCode== Activity.RESULT_OK){
            // Request code 9 is the camera capture from takePhoto; the photo at mCurrentPhotoPath
            // goes to ClipPictureActivity with flag 4555, and that screen is started with request
            // code 4455.
            if (requestCode == 9) {
                Intent intent=new Intent(mContext,ClipPictureActivity.class);
                intent.putExtra("filePath",mCurrentPhotoPath);
                intent.putExtra("flag",4555);
                startActivityForResult(intent,4455);
            }

        }  else {
            // Any other result code, such as RESULT_CANCELED from the camera, deletes the
            // temporary photo file when one was created.
            if (mCurrentPhotoPath != null) {
                PictureUtil.deleteTempFile(mCurrentPhotoPath);
            }

        }

    }

    /**
     * The order matters: mContext has to be set before initView, the DAOs and the requests use it;
     * initView has to run before initPullAndListView attaches the adapter; and the first request
     * goes out only after the listeners are set.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mMainView = inflater.inflate(
                R.layout.fragment_attention_qone, container, false);
        mContext = getActivity();

        // The host activity has to implement IFragment2Activity, otherwise this cast throws
        // ClassCastException.
        mIFragment2Activity = (IFragment2Activity) getActivity();

        initView(mMainView);

        initPullAndListView();

        mStatusDAO = StatusDAO.getInstance(mContext);

        mPraiseDAO = PraiseDAO.getInstance(mContext);

        // One receiver handles both actions; it is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alrenix.notifycation.praise");
        intentFilter.addAction("com.alrenix.notifyfragment");
        mContext.registerReceiver(mUpdateReceiver, intentFilter);

        WebManager.getInstance(mContext).setmListenerNetWork(this);

        WebNearManager.getInstance(mContext).setmIAttentionVideoListener(NearQoneFragment.this);
        WebNearManager.getInstance(mContext).setmINearVideoManagerListener(NearQoneFragment.this);
        // mCurrentNearPic is still 1 on first creation, so this loads the first 10 items.
        WebNearManager.getInstance(mContext).requestAttentionVideo(mContext, mUser.getWanjiaToken(), 10, mCurrentNearPic);

        initPopWindows();

        mWxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");

        return mMainView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreateView.
        mContext.unregisterReceiver(mUpdateReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Refreshes the account and user on the existing adapter and switches it to attention mode 1;
     * without an adapter it builds one, which again needs a non-null account.
     */
    private void initQoneAdapter() {

        if (mBlogCommunityAdapter != null) {
            mBlogCommunityAdapter.setmAccount(mCurrentAccountBean);
            mBlogCommunityAdapter.setIsAttention(1);
            mBlogCommunityAdapter.setmCurrentLoginUser(mUser);
            mBlogCommunityAdapter.setmVisitorUserId(mCurrentAccountBean.getUserId());
            mBlogCommunityAdapter.setmPhotoAction(1);
            mBlogCommunityAdapter.setmLoginAccout(mCurrentAccountBean);//本地数据

        } else {
            initPullAndListView();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Names the file sheqing_ plus a second-resolution timestamp inside FileUtils.getWanjiaDir and
     * stores its absolute path before returning, so two captures in the same second share one
     * name.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "sheqing_" + timeStamp + ".jpg";
        File image = new File(FileUtils.getWanjiaDir(mContext), imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void showWindows(int type) {

        // A new popup is made each time; setPopWindowsStatus receives the caller's type, and the
        // popup is anchored at the bottom of the view with id parent.
        menuWindow = new SelectPicPopupWindow(this.getActivity(),
                itemsOnClick);

        menuWindow.setPopWindowsStatus(type);
        // 显示窗口

        menuWindow.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Asks the camera app to write straight into the file from createImageFile under request code
     * 9; if the file cannot be created, the IOException is printed and no camera starts.
     */
    public void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            File f = createImageFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));

            startActivityForResult(
                    takePictureIntent, 9);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // Dismissed first, so the popup closes whichever item was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.ll_video:

                        // The camera needs permission; without it only a toast is shown.
                        if(PermissionUtil.isPermissionCamera(mContext)){
                            takePhoto();
                        }else {
                            WindowsToast.makeText(mContext, mContext.getString(R.string.camear_permission)).show();
                        }

                    break;

                case R.id.ll_capture:
                    // Single-pick album with no cropping; on success only the first photo's path
                    // goes to ClipPictureActivity with the same flag and request code as the
                    // camera route, and a failure is ignored.
                    BJCommonImageCropHelper.openImageSingleAblum(getActivity(), BJCommonImageCropHelper.PhotoCropType.None,
                            new ThemeConfig.Builder()
                                    .setMainElementsColor(Color.parseColor("#00ccff"))
                                    .setTitlebarRightButtonText(R.string.complete).build(), new BJCommonImageCropHelper.OnHandlerResultCallback() {
                                @Override
                                public void onHandlerSuccess(List<PhotoInfo> resultList) {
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

    @Override
    public void onClick() {

        // Only a logged-in user gets the picture source popup, opened with type 1; the fragment is
        // set as near listener first.
        if (isLogin()) {

            WebNearManager.getInstance(mContext).setmINearQoneListener(this);
            showWindows(1);
        } else {
            WindowsToast.makeText(mContext,
                    mContext.getString(R.string.un_login)).show();
        }
    }

    @Override
    public void startNetWorkRequest(String message) {


    }

    /**
     * Ends the refresh indicator once a request finishes, whichever pull direction started it.
     */
    @Override
    public void endNetWorkRequest(String message) {

        mLvloadMoreListView.onRefreshComplete();

    }

    /**
     * Always ends the refresh indicator, but shows the network toast only when message equals "1".
     */
    @Override
    public void netWorkError(String message) {

        mLvloadMoreListView.onRefreshComplete();
        if (message.equals("1")) {
            WindowsToast.makeText(mContext,
                    mContext.getString(R.string.network_error)).show(); // 网络有问题.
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

    /**
     * Reply to deleteNearBlog; removing the row is left to the adapter's
     * notifyDataSetChangeDelete.
     */
    @Override
    public void deleteNearBlogSuccess() {

        mBlogCommunityAdapter.notifyDataSetChangeDelete();

    }

    /**
     * ret 0 counts the praise, e.g. a row showing 4 praises shows 5 and is marked praised; any
     * other ret marks the row praised without touching the count.
     */
    @Override
    public void praiseSuccess(ResultBean data) {

        if (data.getRet() == 0) {
            PraiseBean bean = new PraiseBean();
            bean.setAccountId(mCurrentAccountBean.getId());
            bean.setNoteId(mNearCurrentBean.getStatus().getId());
            bean.setType(0);
            bean.setUserId(mUser.getId());




            int count = mNearCurrentBean.getStatus().getPraiseCount() + 1;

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
    public void praiseCancelSuccess() { // 取消点赞

        // This deletes the local praise record of type 0 for the note, clears the praised flag
        // and decrements the count in memory.
        mPraiseDAO.deletePraise(mNearCurrentBean.getStatus().getId(), 0);
        // E.g. a count of 5 becomes 4.
        int count = mNearCurrentBean.getStatus().getPraiseCount() - 1;
        mNearCurrentBean.getStatus().setPraiseCount(count);
        mNearCurrentBean.getStatus().setPraised(0);
        mBlogCommunityAdapter.notifyDataSetChanged();
    }

    @Override
    public void listPraise(PraiseComponmentBean data) {

    }

    /**
     * A null reply or nonzero ret shows the network toast; otherwise, with user and account known,
     * the adapter receives the data, and a nonzero number such as 3 is forwarded to the host
     * activity while 0 is not forwarded.
     */
    @Override
    public void getNewMsgNumber(NewMessageComponmentBean data) {

        if (data == null || data.getRet() != 0) {
            WindowsToast.makeText(mContext,
                    mContext.getString(R.string.network_error)).show();

        } else if (mUser != null && mCurrentAccountBean != null) {
            mBlogCommunityAdapter.newMessageNotifyQoneAdapter(data);
            if (data != null && data.getData() != null
                    && Integer.valueOf(data.getData().getNumber()) != 0) {
                mIFragment2Activity.fragment2Activity(Integer.valueOf(data
                        .getData().getNumber()));
            }
        }

    }

    @Override
    public void getMessage(MessageList list) {

    }

    @Override
    public void getHistoryMessage(MessageList list) {

    }

    /**
     * Sends the status id as a string with the login token; the list is updated when
     * deleteNearBlogSuccess reports back.
     */
    @Override
    public void deleteNearBlog(NearAccountComponment bean) {

        WebNearManager.getInstance(mContext).requestDeleteNearBlog(mContext,
                mUser.getWanjiaToken(),
                String.valueOf(bean.getStatus().getId()));
    }

    /**
     * isPraise true means the row is already praised, so the request cancels the praise; otherwise
     * it praises and sends the first entry of the comma-separated url, e.g. "a.jpg,b.jpg" gives
     * "a.jpg". The row is stored first because the reply callbacks update it.
     */
    @Override
    public void praiseNearBlog(NearAccountComponment bean, boolean isPraise) { // 点赞

        mNearCurrentBean = bean;

        NearStatus status = mNearCurrentBean.getStatus();
        String picSplite[] = status.getUrl().split(",");

        WebNearManager.getInstance(mContext).setmINearQoneListener(this);
        if (isPraise) {
            WebNearManager.getInstance(mContext).requestCancelPraise(mContext,
                    mUser.getWanjiaToken(), mCurrentAccountBean.getId(),
                    String.valueOf(mNearCurrentBean.getAccount().getUserId()),
                    status.getAccountId(),
                    status.getId());

        } else {
            WebNearManager.getInstance(mContext).requestPraise(mContext,
                    mUser.getWanjiaToken(), mCurrentAccountBean.getId(),
                    String.valueOf(mNearCurrentBean.getAccount().getUserId()),
                    status.getAccountId(), // 内容所属人的Account表id
                    status.getId(),// 笔记的id
                    picSplite[0]);// 笔记的第一张图片

        }

    }

    @Override
    public void attentionNearBlog(NearAccountComponment bean, boolean isPraise) {

    }

    /**
     * Opens the detail screen under request code 1200 with isIntentHome 1; a result code of 1200
     * on return reloads the first page.
     */
    @Override
    public void intentNearDetailListener(NearStatus status) {

        Intent intent = new Intent(mContext, NearDetailActvity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("status", status);
        bundle.putInt("isIntentHome", 1);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1200);

    }

    /**
     * Resets the host's unread count by sending 0 before opening the message list with action 0.
     */
    @Override
    public void listenerPraise() {

        mIFragment2Activity.fragment2Activity(0);

        Intent intent = new Intent(mContext, MessageListActivity.class);
        intent.putExtra("action", 0);
        mContext.startActivity(intent);

    }

    /**
     * Implemented by the host activity, which receives the unread-message number.
     */
    public interface IFragment2Activity {

        public void fragment2Activity(int number);

    }

    /**
     * Stores the row so the send button and publicCommentSuccess act on it, then opens the comment
     * popup.
     */
    @Override
    public void listenerCommontClick(NearAccountComponment bean) {

        mNearCurrentBean = bean;

        showCommontView();

    }

    /**
     * Builds the comment popup once; it is focusable so the EditText can take input, and touches
     * outside dismiss it.
     */
    private void initPopWindows() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.layout_commont_item, null);
        mPopWindowsComment = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindowsComment.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopWindowsComment.setOutsideTouchable(true);

        mEtReply = (EditText) contentView.findViewById(R.id.et_discuss);
        mLLSendCommont = (LinearLayout) contentView.findViewById(R.id.ll_discuss_ok);
        mLLSendCommont.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {


                //获得网络状态(无网络,wifi,移动网络)
                if (NetWorkTools.getAPNType(mContext) == -1) {

                    WindowsToast.makeText(
                            mContext,
                            mContext.getString(R.string.network_error))
                            .show();
                } else if (isLogin()) {

                    String discuss = mEtReply.getText().toString();// 评论的内容

                    // Empty text is rejected before any request; the reply comes back to
                    // publicCommentSuccess.
                    if (!TextUtils.isEmpty(discuss)) {

                        // As in praiseNearBlog, only the first entry of the comma-separated url is
                        // sent with the comment.
                        String picSplite[] = mNearCurrentBean.getStatus().getUrl().split(",");

                        WebNearManager.getInstance(mContext).setmINearQoneListener(NearQoneFragment.this);
                        WebNearManager.getInstance(mContext).commitComent(mContext, mUser.getId(), mCurrentAccountBean.getId(),
                                mNearCurrentBean.getStatus().getId(),
                                discuss, // 要评论的内容
                                String.valueOf(mNearCurrentBean.getAccount().getUserId()), // 被评论的用户id
                                mNearCurrentBean.getAccount().getId(), // 被评论用户的accountId
                                null,
                                null,
                                mUser.getWanjiaToken(),
                                picSplite[0]);

                    } else {

                        WindowsToast.makeText(
                                mContext,
                                mContext.getString(R.string.discuss_not_null))
                                .show();
                    }
                } else {
                    WindowsToast.makeText(
                            mContext,
                            mContext.getString(R.string.un_login))
                            .show();
                }


            }
        });
    }

    /**
     * Focuses the input, shows the popup at the bottom of the parent view and toggles the soft
     * keyboard so it appears when hidden; the popup resizes while the keyboard is up.
     */
    private void showCommontView() {

        mEtReply.setFocusable(true);
        mEtReply.requestFocus();
        mPopWindowsComment.setFocusable(true);
        mPopWindowsComment
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        mPopWindowsComment
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopWindowsComment.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM, 0, 0);

        mMinputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mMinputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        mPopWindowsComment.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });

    }

    /**
     * On ret 0 it clears the field, hides the keyboard and raises the comment count by one, e.g. 7
     * becomes 8; other ret values change nothing, and the typed text stays.
     */
    @Override
    public void publicCommentSuccess(ResultNonBean data) {

        if (data.getRet() == 0) {

            mEtReply.setText("");
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtReply.getWindowToken(), 0);

            PraiseBean bean = new PraiseBean();
            bean.setAccountId(mCurrentAccountBean.getId());
            bean.setNoteId(mNearCurrentBean.getStatus().getId());
            bean.setType(0);
            bean.setUserId(mUser.getId());


            int count = mNearCurrentBean.getStatus().getCommentCount() + 1;
            mNearCurrentBean.getStatus().setCommentCount(count);


            mBlogCommunityAdapter.notifyDataSetChanged();
            WindowsToast.makeText(mContext, mContext.getString(R.string.comment_success)).show();
        }

    }

    /**
     * Common path for each attention-list reply, both page 1 and later pages.
     */
    private void updateQoneVideoList(List<AccountVideoComponment> data) {

        // The refresh indicator is ended first so it stops even when no adapter can be built.
        if(mLvloadMoreListView!=null) {
            mLvloadMoreListView.onRefreshComplete();
        }

        // Without an adapter it tries to build one from the stored account; if the account is
        // still missing, the data is dropped.
        if (mBlogCommunityAdapter == null) {
            refreshAccountPhotoInfo();
            if (mBlogCommunityAdapter == null) {
                return;
            }
        }

        // An empty page once the adapter already has a list turns off pull-up, e.g. after pages 1
        // and 2 a third pull-up with 0 items leaves Mode.PULL_FROM_START until a pull-down
        // restores Mode.BOTH.
        if (mBlogCommunityAdapter.getmFoundBeanList() != null && data.size() == 0) {
            mLvloadMoreListView.setMode(Mode.PULL_FROM_START);
        }

        // Page 1 replaces the rows; later pages are appended.
        if (mCurrentNearPic == 1) {
            mBlogCommunityAdapter.updateHotVideoList(data, true);

        } else {
            mBlogCommunityAdapter.addTailNearList(data, true);
        }

        // When the list ends up empty, the account is re-read and handed to the adapter again.
        if (mBlogCommunityAdapter.getmFoundBeanList() != null && mBlogCommunityAdapter.getmFoundBeanList().size() == 0) {
            getNearAccountId();
            mBlogCommunityAdapter.setmLoginAccout(mCurrentAccountBean);
        }
    }

    /**
     * True when the loaded account's attention count is above 0.
     */
    private boolean isHasAttention() {

        return mCurrentAccountBean.getAttentionCount() > 0;
    }

    /**
     * Shows the share popup for one picture URL. A chosen target starts a worker thread that
     * downloads and saves the picture only while mShareFilePath is null, then posts the saved path
     * and target position to mHandlerShare, keeping network work off the main thread.
     */
    private void showWindows(final String filePath) {

        mSharePopWindows = new PopWindowShare(this.getActivity(),new PopWindowShare.IAppShare() {

            @Override
            public void onClickAppShare(final int position) {

                new Thread() {

                    @Override
                    public void run() {
                        if (mShareFilePath == null) { //还没有缓存存在
                            // Later picks in the same popup reuse the saved file; startShareView
                            // clears the cache for a new picture.
                            mShareFilePath = PictureUtil.savePicture(PictureUtil.getHttpBitmap(filePath));
                        }
                        Message message = new Message();
                        message.obj = mShareFilePath;
                        message.what = position;
                        mHandlerShare.sendMessage(message);
                    }
                }.start();

            }

        });
        // 显示窗口

        mSharePopWindows.showAtLocation((View) mMainView.findViewById(R.id.parent),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    /**
     * Created on the thread that builds the fragment and fed by the share worker thread: what
     * carries the target position and obj the local file path, and positions outside 0 to 2 are
     * ignored.
     */
    private Handler mHandlerShare = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int position = msg.what;
            String filePath = (String) msg.obj;
            switch (position) {

                case 0://微信好友
                    WeiXinManger.wechart2PictureSession(mWxApi, filePath);
                    break;
                case 1://微信朋友圈
                    WeiXinManger.wechart2PictureTimeline(mWxApi, filePath);
                    break;
                case 2: //微博

                    WeiboManager.shareWeiBoOnlyOnline(mContext, filePath);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Clears the cached file so the new picture is downloaded instead of sharing the one from an
     * earlier popup.
     */
    @Override
    public void startShareView(String filePath) { //开始分享，弹出分享界面

        mShareFilePath = null;
        showWindows(filePath);
    }

    @Override
    public void getLiveVideoList(List<AccountVideoComponment> beanList) {

    }

    @Override
    public void getHotVideoList(List<AccountVideoComponment> beanList) {

    }

    /**
     * Only the attention list is handled; the live and hot list callbacks above do nothing.
     */
    @Override
    public void getAttentionVideoList(List<AccountVideoComponment> beanList) {

        updateQoneVideoList(beanList);
    }

    /**
     * Asks WebVideoLive for the live video of the account's user and opens a screen from the
     * videoPlay reply; the network listener set here only shows a toast on errors.
     */
    @Override
    public void listerVideoPlayerStatus(final AccountInfoBean accountBean, VideoInfoBean videoBean) {
        WebManager.getInstance(mContext).setmListenerNetWork(new IListenerNetWorkStatus() {
            @Override
            public void startNetWorkRequest(String message) {

            }

            @Override
            public void netWorkError(String message) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
            }

            @Override
            public void endNetWorkRequest(String message) {

            }
        });
        WebVideoLive.getInstance(mContext).setmILiveManager(new ILiveManager() {
            @Override
            public void videoStart(VideoComponment componment) {

            }

            @Override
            public void videoStop(ResultBean bean) {

            }

            @Override
            public void videoPlay(VideoComponment componment) {
                if (componment != null && componment.getData() != null) {
                    VideoBean videoBean = componment.getData();
                    String Url = "rtmp://stream.example/live/" + videoBean.getUrl();

                    // Status 0 opens the finished-live screen with the viewer count; any other
                    // status opens the player with a stream address made from a fixed prefix and
                    // the video's url.
                    if (videoBean.getStatus() == 0) { //播放已经完成
                        Intent intent = new Intent(mContext, LiveCompleteActivity.class);
                        intent.putExtra("account", accountBean);
                        intent.putExtra("viewers", videoBean.getViewers());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("account", accountBean);
                        intent.putExtra("video", videoBean);
                        intent.putExtra("urls", Url);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void videoDstroy(ResultBean bean) {

                // A ret of 0 on this reply shows the live_room_exist toast; other values are
                // ignored.
                if (bean.getRet() == 0) {
                    WindowsToast.makeText(mContext, mContext.getString(R.string.live_room_exist)).show();
                }

            }

            @Override
            public void videoRestart(ResultBean bean) {

            }
        });
        // Sends the account's user id as a string with the login token; the reply arrives in
        // videoPlay above.
        WebVideoLive.getInstance(mContext).videoPlay(String.valueOf(accountBean.getUserId()), mUser.getWanjiaToken());

    }
}
