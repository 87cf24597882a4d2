/*
 * Shows the gift list for one user id, taken from the "mUserId" extra, as three top avatar slots
 * plus a paged list. onCreate registers this activity as the listener on the WebManager and
 * WebNearManager singletons and requests page 1. The result comes back through getGiftsList, which
 * fills the top slots and the adapter on page 1 and appends on later pages. Pulling down reloads
 * page 1 and pulling up requests the next page. Tapping a top avatar first asks the server whether
 * the logged-in account follows that user, then opens that user's home screen with the answer.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.GiftsListAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountContributionBean;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.List;

public class AccountGiftsListActivity extends BaseActivity implements View.OnClickListener, IListenerNetWorkStatus, GiftsListAdapter.IGiftsListListener  {

    private WJListView mLvOtherList;
    private TextView mTvNonData;
    private ImageView mIvRight;

    private AccountInfoBean mCurrentAccountBean;
    private User mLoginUser;

    private ImageView mIvNonData;
    private LinearLayout mLLNonData;
    private LinearLayout mLLLoading;
    private LinearLayout mLLContent;

    /**
     * Items requested per page. mCurrentPage is 1-based and decides whether a response replaces
     * the list (page 1) or appends to it (any higher page).
     */
    private int mPageSize = 10;
    private int mCurrentPage = 1;
    private TextView mTvTitle;
    private LinearLayout mLLBack;
    private GiftsListAdapter mGiftsListAdapter = null;
    private Long mParamsUserId;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private Context mContext;


    private RoundImageView mRivTopLeft;
    private RoundImageView mRivTopMid;
    private RoundImageView mRivTopRight;
    /**
     * Contributors shown in the middle, left and right avatar slots, taken from list positions 0,
     * 1 and 2; onClick reads them to open a profile.
     */
    private AccountContributionBean mTopFirstContrBean;
    private AccountContributionBean mTopSecondContrBean;
    private AccountContributionBean mTopThirdContrBean;
    /**
     * Shared by all three avatars: the default photo is shown while loading, for an empty address
     * and on failure, with disk caching, integer subsampling and RGB_565 at two bytes per pixel.
     */
    protected DisplayImageOptions mOptionsStyle;

    public AccountGiftsListActivity(){
        // Runs when the activity object is constructed, before onCreate, so the logged-in user and
        // account are loaded before initView hands them to the adapter.
        initAccountId();
        initUser();
        mOptionsStyle = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_photo)
                .showImageForEmptyUri(R.drawable.ic_default_photo)
                .showImageOnFail(R.drawable.ic_default_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void initUser() {
        // Picks the user record flagged as logged in (1). Its token goes with every request on
        // this screen, so the record must exist before onCreate issues the first request.
        mLoginUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giftslist);
        App.getInstance().addActivity(this);
        // Set before the calls below, which all pass mContext on to the singletons and the
        // adapter.
        mContext = this;
        getIntentData();
        initView();
        // With null this does nothing, so the screen stays empty until getGiftsList delivers page
        // 1.
        initData(null);
        // Registered before the request so that its loading, error and list callbacks reach this
        // activity.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebNearManager.getInstance(mContext).setmIGiftsListListener(this);
        WebNearManager.getInstance(mContext).requestGiftsList(mContext,mLoginUser.getWanjiaToken(), mParamsUserId, mPageSize, mCurrentPage);
    }

    private void getIntentData() {
        // Defaults to 0 when the extra is absent; this is the user whose gift list is requested.
        mParamsUserId = getIntent().getLongExtra("mUserId", 0);
    }

    private void initData(List<AccountContributionBean> beanList) {
        // A null or empty list changes nothing, so an empty later page leaves the current list as
        // it is.
        if(beanList != null && beanList.size() != 0){
            if(mCurrentPage == 1){//刷新
                initTopData(beanList);
                initOtherData(beanList);
            }else{//添加更多
                initOtherData(beanList);
            }
        }
    }

    private void initOtherData(List<AccountContributionBean> beanList) {
        if(mCurrentPage == 1){
            // Page 1 replaces the adapter's list and later pages append to it. The whole response
            // goes in, including the entries also shown in the top slots.
            mGiftsListAdapter.updateContributionList(beanList,true);
        }else{
            mGiftsListAdapter.addContributionList(beanList,true);
        }

    }

    private void initTopData(List<AccountContributionBean> beanList) {
        Log.e("GiftsListDebug", "##########initTopData" + beanList);
        // The size decides how many slots are filled: 1 fills the middle, 2 adds the left, and 3
        // or more add the right. With 5 entries, items 0, 1 and 2 go to the middle, left and
        // right, and the other two appear only in the list. A size of 0 never reaches this point
        // because initData filters it out.
        switch (beanList.size()) {
            case 1:
                mTopFirstContrBean = beanList.get(0);
                // The image address joins a fixed prefix, the account's head value and an "s.jpg"
                // suffix, and the image is decoded toward 80 by 80. A click listener is attached
                // only to a slot whose bean was just set, so onClick only reads beans that exist.
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopFirstContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopMid), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopMid.setOnClickListener(this);
                break;
            case 2:
                mTopFirstContrBean = beanList.get(0);
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopFirstContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopMid), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopMid.setOnClickListener(this);
                mTopSecondContrBean = beanList.get(1);
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopSecondContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopLeft.setOnClickListener(this);
                break;
            default:
                mTopFirstContrBean = beanList.get(0);
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopFirstContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopMid), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopMid.setOnClickListener(this);
                mTopSecondContrBean = beanList.get(1);
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopSecondContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopLeft), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopLeft.setOnClickListener(this);
                mTopThirdContrBean = beanList.get(2);
                ImageLoader.getInstance().displayImage("http://images.example/" + mTopThirdContrBean.getAccount().getHead() + "s.jpg",
                        new ImageViewAware(mRivTopRight), mOptionsStyle, new ImageSize(80, 80), null, null);
                mRivTopRight.setOnClickListener(this);
                break;
        }
    }

    private void initAccountId() {
        // Takes the first stored account, if there is one. mCurrentAccountBean stays null when
        // none is returned, and it is later sent as the asking account in the follow check.
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if(accountInfoBeanList!=null && accountInfoBeanList.size()!=0){
            mCurrentAccountBean = accountInfoBeanList.get(0);
        }
    }

    private void initView() {
        // Built with no list; getGiftsList fills it later.
        mGiftsListAdapter = new GiftsListAdapter(mContext, null);
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
        mLLContent = (LinearLayout) findViewById(R.id.ll_content);

        //标题设置
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mTvTitle.setText(mContext.getString(R.string.gifts_list));
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mIvRight.setVisibility(View.GONE);

        mRivTopLeft = (RoundImageView) findViewById(R.id.iv_toplist_left);
        mRivTopMid = (RoundImageView) findViewById(R.id.iv_toplist_mid);
        mRivTopRight = (RoundImageView) findViewById(R.id.iv_toplist_right);

        mLvOtherList = (WJListView) findViewById(R.id.lv_other_giftslist);

        // The adapter receives the user and account and also serves as the list's item click
        // listener.
        mGiftsListAdapter.setmLoginUser(mLoginUser);
        mGiftsListAdapter.setmCurrentAccountBean(mCurrentAccountBean);
        mLvOtherList.setOnItemClickListener(mGiftsListAdapter);
        mLvOtherList.setAdapter(mGiftsListAdapter);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.psv_giftslist);
        // BOTH enables pull down to reload and pull up to load more, and the listener below
        // handles each.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.scrollTo(0, 0);
        mLvOtherList.setFocusable(false);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull indicator closes at once, and endNetWorkRequest and netWorkError close
                // it again when the request finishes.
                mPullRefreshScrollView.onRefreshComplete();
                mCurrentPage = 1;
                // Listeners are registered again on every pull so the callbacks come back here
                // even if a different listener was set on the singletons in between.
                WebManager.getInstance(mContext).setmListenerNetWork(AccountGiftsListActivity.this);
                WebNearManager.getInstance(mContext).setmIGiftsListListener(AccountGiftsListActivity.this);
                WebNearManager.getInstance(mContext).requestGiftsList(mContext,mLoginUser.getWanjiaToken(), mParamsUserId, mPageSize, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPullRefreshScrollView.onRefreshComplete();
                // Moves to the next page before requesting, so the response arrives with
                // mCurrentPage above 1 and is appended; after page 1, a pull up asks for page 2.
                preCurrentPage();
                WebManager.getInstance(mContext).setmListenerNetWork(AccountGiftsListActivity.this);
                WebNearManager.getInstance(mContext).setmIGiftsListListener(AccountGiftsListActivity.this);
                WebNearManager.getInstance(mContext).requestGiftsList(mContext, mLoginUser.getWanjiaToken(), mParamsUserId, mPageSize, mCurrentPage);
            }
        });
        mLLBack.setOnClickListener(this);
        mLvOtherList.setFocusable(true);
    }

    protected void preCurrentPage() {
        mCurrentPage++;

    }

    protected void refreshTopList() {

    }

    private void updateGiftsList(List<AccountContributionBean> beanList){
        initData(beanList);
    }

    protected void loadMoreList() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Slots map to rank: the left slot opens the second contributor, the middle the first,
            // and the right the third.
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_toplist_left:
                intentUserNearActivity(mTopSecondContrBean.getAccount());
                break;
            case R.id.iv_toplist_mid:
                intentUserNearActivity(mTopFirstContrBean.getAccount());
                break;
            case R.id.iv_toplist_right:
                intentUserNearActivity(mTopThirdContrBean.getAccount());
                break;
            default:
                break;
        }
    }

    private void intentUserNearActivity(final AccountInfoBean account) {

        // Only isAttention is handled; the other callbacks stay empty because this screen issues
        // only the follow check below.
        WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
            @Override
            public void getFriendTop(NearAccountComponment bean) {
            }

            @Override
            public void getCommandFriendsList(NearAccountComponment bean) {
            }

            @Override
            public void getAttentionList(AttentionList list) {
            }

            @Override
            public void getBlackList(FansComponment list) {
            }

            @Override
            public void getFansList(FansComponment list) {
            }

            @Override
            public void attentionSuccess(ResultBean bean) {
            }

            @Override
            public void cancelAttentionSuccess() {
            }

            @Override
            public void isAttention(ResultBean resultBean) {
                int isAttention = 0;
                // A ret of 0 is taken as following and gives attention 1, while any other code
                // gives 0.
                if(resultBean.getRet() == 0){//success
                    isAttention = 1;
                }
                Intent intent = new Intent(mContext,UserHomeCenterActivity.class);
                Bundle bundle  = new Bundle();
                // The account travels as a Serializable inside a bundle, with the attention flag
                // and the user id as separate extras.
                bundle.putSerializable("account",account);
                intent.putExtra("attention",isAttention);
                intent.putExtra("userId",account.getUserId());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
        // Sent after the listener is set so that the reply reaches it, with the token, the current
        // account id, the target user id as a Long and the target account id.
        WebFriendsManager.getInstance(mContext).isAttention(mContext, mLoginUser.getWanjiaToken(), mCurrentAccountBean.getId(), Long.valueOf(account.getUserId()),account.getId());
    }

    @Override
    public void startNetWorkRequest(String message) {
        // message is compared with equals, so it must not be null. Only "1" shows the full-screen
        // loading panel, and any other value leaves it alone.
        if (message.equals("1")) {
            mLLLoading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
        if(message.equals("1")){
            mLLLoading.setVisibility(View.GONE);
        }
        // Runs for every message, so the pull indicator closes whenever a request ends.
        mPullRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void netWorkError(String message) {
        // "1" shows the full-screen error panel with the network icon and text, while any other
        // message shows only a toast.
        if (message.equals("1")) {
            mLLNonData.setVisibility(View.VISIBLE);
            mLLLoading.setVisibility(View.GONE);
            mIvNonData.setImageResource(R.drawable.ic_net_work_error);
            mTvNonData.setText(mContext.getString(R.string.network_error));
        } else {
            WindowsToast.makeText(mContext,
                    mContext.getString(R.string.network_error)).show();
        }
        mPullRefreshScrollView.onRefreshComplete();
    }

    @Override
    public void getGiftsList(List<AccountContributionBean> data) {
        // WebNearManager calls this with one page, and the value of mCurrentPage at that moment
        // decides whether the page replaces the list or is appended.
        updateGiftsList(data);
    }
}
