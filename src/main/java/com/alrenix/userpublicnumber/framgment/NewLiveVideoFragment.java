/*
 * Shows a paged grid of live-video entries for the logged-in user. Pull-down reloads page one and
 * pull-up loads the next page of ten. The constructor reads the logged-in user and the first
 * stored account from local DAOs before any view exists. onCreateView builds the views, registers
 * the fragment as network-status and new-video listener on the shared singletons, and requests a
 * page. Results arrive in getNewVideoList, which replaces or appends adapter data depending on
 * mCurrentNearPic, while network callbacks of type "1" switch the loading, empty and error panels.
 * startLiveVideo, the callback given to the adapter, swaps in one-off listeners, fetches the
 * stream and opens either the player or the finished-live screen.
 */
package com.alrenix.userpublicnumber.framgment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.BlogNewLiveVideoAdapter;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AccountVideoComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.VideoBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.ILiveManager;
import com.alrenix.userpublicnumber.ui.LiveCompleteActivity;
import com.alrenix.userpublicnumber.ui.VideoPlayerActivity;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.webmamager.WebVideoLive;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJSpandGridView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * Shows the paged grid of new live videos with pull-to-refresh.
 */
public class NewLiveVideoFragment extends Fragment implements IAccountManger,
        IListenerNetWorkStatus,
        View.OnClickListener,
        BlogNewLiveVideoAdapter.IStartLiveVideoListener,
        BlogNewLiveVideoAdapter.INewVideoListener{

    protected View mMainView;
    /**
     * Logged-in user loaded in the constructor; onCreateView and both pull handlers read its id
     * and token without a check, so a logged-in user row is expected to exist.
     */
    private User mUser;
    private PullToRefreshScrollView mSvPullToRefreshView = null;
    //上啦加载请求页数
    private int mCurrentNearPic =  1;
    /**
     * Set from getActivity() in onCreateView and then used for the singletons, toasts, string
     * lookups and intents.
     */
    protected Context mContext;
    private WJSpandGridView mGvNewVideo;
    private BlogNewLiveVideoAdapter mNewLiveVideoAdapter;
    /**
     * First stored account, or null when the DAO returns no rows; handed to the adapter every time
     * the views are built.
     */
    private AccountInfoBean mCurrentAccountBean;
    private TextView mTvNonData;
    private ImageView mIvNonData;
    private LinearLayout mLLNonData;
    private LinearLayout mLLProgress;
    /**
     * Runs before any view exists, so only data is prepared here: the user, the default account
     * and the image options later passed to the adapter. The options show the default photo while
     * loading, for an empty URI and on failure, cache on disk, and decode as RGB_565, which uses
     * two bytes per pixel instead of four.
     */
    public NewLiveVideoFragment() {
        initUserData();
        //获取默认帐号
        getNearAccountId();
        mOptionsStyle = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();//构建完成
    }

    /**
     * The views and adapter must be set up before the request goes out, because its callbacks
     * touch both. The page sent is mCurrentNearPic, which is 1 on first creation but keeps
     * whatever value paging left if the view is rebuilt.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mMainView = inflater.inflate(R.layout.fragment_near_pic, container, false);
        mContext = getActivity();
        initPullAndFrGridView(mMainView);
        //添加网络状态监听
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebNearManager.getInstance(mContext).setmINewVideoListener(this);
        //默认第一页
        WebNearManager.getInstance(mContext).requestNewVideo(mContext,mUser.getId(),mUser.getWanjiaToken(),10, mCurrentNearPic);
        return mMainView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void isExitUserName(ResultBean result) {

    }

    @Override
    public void initUserInfo(UserComponment userComponment) {

    }

    @Override
    public void loginAction(UserComponment userComponment) {

    }

    @Override
    public void findPwdWordSuccess() {

    }

    @Override
    public void modifyPhotoSuccess(ResultBean result) {

    }

    @Override
    public void requestAccountList(AccountComponment accountComponment) {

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
    public void accountPayChargeSuccess(PreChargeBean payBean) {

    }

    @Override
    public void accountAuthSuccess(UserComponment userComponment) {

    }

    @Override
    public void getAccountIncome(AccountIncomeComponment bean) {

    }

    @Override
    public void uploadHead(ResultBean data) {

    }

    @Override
    public UserInfo viewAcount(AccountComponment data) {
        return null;
    }

    @Override
    public void editBeiZhuName(ResultBean responseObject) {

    }

    @Override
    public void searchAccount(AccountComponment accountComponment) {

    }

    @Override
    public void editorAccountInfoSuccess(ResultBean result) {

    }

    @Override
    public void editorAccountPhotoSuccess(ResultBean bean) {

    }

    protected DisplayImageOptions mOptionsStyle;

    /**
     * Only type "1" is handled. The progress panel appears only while the adapter holds no items,
     * so a refresh over a filled grid shows just the pull indicator.
     */
    @Override
    public void startNetWorkRequest(String types) {
        if(types.equals("1")) {
            if(mNewLiveVideoAdapter.getmFoundBeanList() == null
                    || mNewLiveVideoAdapter.getmFoundBeanList().size() == 0) {
                mLLNonData.setVisibility(View.GONE);
                mLLProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void endNetWorkRequest(String types) {
        // Hides the progress panel and stops the pull indicator whether the request ended with
        // data or not.
        if(types.equals("1")) {
            mLLProgress.setVisibility(View.GONE);
            mSvPullToRefreshView.onRefreshComplete();
        }
    }

    @Override
    public void netWorkError(String types) {
        // With items already on screen the error is only toasted and the grid stays. With none,
        // the empty panel switches to the network-error image and text.
        if(types.equals("1")) {
            if (mNewLiveVideoAdapter.getmFoundBeanList() != null
                    && mNewLiveVideoAdapter.getmFoundBeanList().size() > 0) {
                WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
            } else {
                mLLNonData.setVisibility(View.VISIBLE);
                mIvNonData.setImageResource(R.drawable.ic_net_work_error);
                mTvNonData.setText(mContext.getString(R.string.network_error));
                mLLProgress.setVisibility(View.GONE);
            }
            mSvPullToRefreshView.onRefreshComplete();
            // The page that failed to load is asked for again on the next pull-up.
            if(mCurrentNearPic > 1) {
                mCurrentNearPic--;
            }
        }
    }

    /**
     * Called with mMainView, so the lookups through mMainView and through view search the same
     * tree.
     */
    private void initPullAndFrGridView(View view) {
        mLLNonData = (LinearLayout)mMainView.findViewById(R.id.ll_non_data);
        mIvNonData = (ImageView)mMainView.findViewById(R.id.iv_non_data);
        mTvNonData = (TextView)mMainView.findViewById(R.id.tv_non_data);
        mLLProgress = (LinearLayout)mMainView.findViewById(R.id.ll_loading);
        mGvNewVideo = (WJSpandGridView)view.findViewById(R.id.gv_newvideo);
        mSvPullToRefreshView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // Both directions start enabled; updateNewVideoList narrows this to pull-down only once an
        // empty page arrives.
        mSvPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is built only once; if the view is created again, the existing adapter
        // object is kept and attached to the new grid and refresh view.
        if(mNewLiveVideoAdapter == null) {
            mNewLiveVideoAdapter = new BlogNewLiveVideoAdapter
                    (mContext,null,mUser,mOptionsStyle);
            mNewLiveVideoAdapter.setmAccount(mCurrentAccountBean);
            mNewLiveVideoAdapter.setmIStartLiveVideoListener(this);
        }
            mGvNewVideo.setAdapter(mNewLiveVideoAdapter);
            mGvNewVideo.setOnItemClickListener(mNewLiveVideoAdapter);
            //添加下拉刷新监听事件
            mSvPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                // Resetting the page to 1 makes the result replace the list and turns pull-up back
                // on. The listeners are registered again because startLiveVideo puts its own
                // network listener on WebManager, which would otherwise keep receiving these
                // callbacks.
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {
                    //当前请求页数，
                    mCurrentNearPic = 1;
                    //添加网络状态监听
                    WebManager.getInstance(mContext).setmListenerNetWork(NewLiveVideoFragment.this);
                    WebNearManager.getInstance(mContext).setmINewVideoListener(NewLiveVideoFragment.this);
                    //默认第一页
                    WebNearManager.getInstance(mContext).requestNewVideo(mContext,mUser.getId(),mUser.getWanjiaToken(),10, mCurrentNearPic);
                }
                // The page is advanced before the request. For example, after page 1 is shown the
                // counter goes to 2, page 2 is requested, and because the counter is not 1 the
                // result is appended.
                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ScrollView> refreshView) {
                    preExecuteRequest();
                    WebManager.getInstance(mContext).setmListenerNetWork(NewLiveVideoFragment.this);
                    WebNearManager.getInstance(mContext).setmINewVideoListener(NewLiveVideoFragment.this);
                    //请求下一页
                    WebNearManager.getInstance(mContext).requestNewVideo(mContext,mUser.getId(),mUser.getWanjiaToken(),10, mCurrentNearPic);
                }
            });
            // Runs even when an existing adapter was reused, so it always holds the current
            // account and user.
            mNewLiveVideoAdapter.setmAccount(mCurrentAccountBean);
            mNewLiveVideoAdapter.setmUser(mUser);
    }

    /**
     * Only place the page number grows; netWorkError is the only place it shrinks.
     */
    private void preExecuteRequest() {
        //页数加一
        mCurrentNearPic++;
    }

    /**
     * Reads the user row whose login flag is 1.
     */
    private void initUserData() {
        //默认获取登陆的用户
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }

    /**
     * Keeps only the first account returned; with a null or empty list mCurrentAccountBean stays
     * as it was.
     */
    private void getNearAccountId() {
        List<AccountInfoBean> list =
                AccountDAO.getInstance(mContext).selectAccountByUserId();
        if(list != null && list.size() != 0) {
            //存在默认帐号
            mCurrentAccountBean = list.get(0);
        }
    }

    /**
     * Delivered by WebNearManager after the fragment registered itself through
     * setmINewVideoListener.
     */
    @Override
    public void getNewVideoList(List<AccountVideoComponment> data) {
        //更新界面 半刷新数据
        updateNewVideoList(data);
    }

    /**
     * data must be non-null because its size is read. Whether the page replaces or extends the
     * adapter list is decided only by mCurrentNearPic, not by which pull started the request.
     */
    private void updateNewVideoList(List<AccountVideoComponment> data) {
        // The indicator is stopped first, whatever the page contains.
        if(mSvPullToRefreshView != null) {
            mSvPullToRefreshView.onRefreshComplete();
        }
        // An empty page while a list already exists is taken as the end of the data, so pull-up is
        // switched off and only pull-down stays; a later pull-down that brings data switches
        // pull-up back on.
        if(mNewLiveVideoAdapter.getmFoundBeanList() != null && data.size() == 0) {
            // The counter is not moved back here. For example, after pages 1 and 2 are loaded, an
            // empty page 3 leaves the counter at 3 and disables pull-up, so page 4 is never asked
            // for until a pull-down resets to page 1.
            mSvPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else if(mCurrentNearPic == 1) {
            mSvPullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
        }
        //更新界面
        //如果_PAGE等于1的话，直接更新集合
        if (mCurrentNearPic == 1) {
            //全新更新数据
            mNewLiveVideoAdapter.updateNewVideoList(data,true);
        } else {
            //在新增数据。
            mNewLiveVideoAdapter.addTailNearList(data,true);
        }
        //如果家用的下拉获取数据为零
        if(mNewLiveVideoAdapter.getmFoundBeanList()!= null &&
                mNewLiveVideoAdapter.getmFoundBeanList().size() == 0) {
            // Reached when the list is empty after the update, for instance when page 1 comes back
            // with no items; the grid is hidden behind the no-data panel.
            mLLNonData.setVisibility(View.VISIBLE);
            mIvNonData.setImageResource(R.drawable.ic_non_data);
            mTvNonData.setText(mContext.getString(R.string.non_video_data));
            mLLProgress.setVisibility(View.GONE);
            mGvNewVideo.setVisibility(View.GONE);
        } else {
            // Also taken when the adapter list is null after the update, since the empty check
            // above requires a non-null list.
            mLLNonData.setVisibility(View.GONE);
            mLLProgress.setVisibility(View.GONE);
            mGvNewVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the fragment's network listener with one that only toasts errors. Until a pull
     * handler or onCreateView registers the fragment again, its own panels and refresh indicator
     * no longer react to type "1" events.
     */
    @Override
    public void startLiveVideo(final AccountVideoComponment nearPicBean) {
        WebManager.getInstance(mContext).setmListenerNetWork(new IListenerNetWorkStatus() {
            @Override
            public void startNetWorkRequest(String types) {
            }

            @Override
            public void netWorkError(String types) {
                WindowsToast.makeText(mContext,mContext.getString(R.string.network_error)).show();
            }

            @Override
            public void endNetWorkRequest(String types) {
            }
        });
        WebVideoLive.getInstance(mContext).setmILiveManager(new ILiveManager() {
            @Override
            public void videoStop(ResultBean bean) {

            }

            @Override
            public void videoStart(VideoComponment bean) {

            }

            @Override
            public void videoPlay(VideoComponment componment) {
                if(componment != null && componment.getData() != null) {
                    VideoBean videoBean = componment.getData();
                    String urls = "rtmp://live-stream.example/live/" +
                            videoBean.getUrl();

                    if (videoBean.getStatus() == 0) {//status0表示直播完毕
                        Intent intent = new Intent(mContext, LiveCompleteActivity.class);
                        intent.putExtra("account",nearPicBean.getAccount());
                        intent.putExtra("viewers",videoBean.getViewers());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, VideoPlayerActivity.class);
                        intent.putExtra("account",nearPicBean.getAccount());
                        intent.putExtra("video",videoBean);
                        intent.putExtra("urls",urls);
                        startActivity(intent);
                    }
                }
            }

            // A ret of 0 shows the live_room_exist message.
            @Override
            public void videoDstroy(ResultBean bean) {
                if(bean.getRet() == 0) {
                    WindowsToast.makeText(mContext,mContext.getString(R.string.live_room_exist)).show();
                }
            }

            @Override
            public void videoRestart(ResultBean bean) {

            }
        });
        // Asks for the stream of the tapped item's account user id, sent as a string, with the
        // logged-in user's token. The answer comes back through videoPlay above.
        WebVideoLive.getInstance(mContext).videoPlay(String.valueOf(nearPicBean.getAccount().getUserId()),mUser.getWanjiaToken());
    }
}
