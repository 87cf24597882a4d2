/*
 * Shows a paged list of messages for the logged-in user's first stored account, fetching either
 * current or history messages from WebMessageManager depending on the "action" extra. onCreate
 * loads the user and account and closes the screen if no account exists. Otherwise it builds the
 * pull-up list, registers itself as listener on the shared WebManager and WebMessageManager, and
 * requests a first page of 10. Each result callback moves the mMaxId cursor to the last item's
 * message id and appends the page to the adapter, while an empty page turns pull-up off.
 * Network-status callbacks show a loading panel or error placeholder only while the list is empty,
 * and a toast otherwise. A result code of 1200 from a child screen clears and reloads the list,
 * and the code is passed back when leaving through the back control.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.MessageAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.MessageComponment;
import com.alrenix.userpublicnumber.bean.MessageList;
import com.alrenix.userpublicnumber.bean.NewMessageComponmentBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.IMessageListener;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebMessageManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener,IMessageListener,IListenerNetWorkStatus{
    private ImageView mIvNonData, mIvReleaseBlog;
    private TextView mTvNonData, mTvTitle;
    private LinearLayout mLLProgress, mLLNonData;
    private LinearLayout mLLBack;
    private PullToRefreshListView mLoadMoreListView = null;
    private List<MessageComponment> mMessageList = new ArrayList<>();
    private MessageAdapter mMessageAdapter;
    private int mAction;//0 消息，1 历史消息
    private AccountInfoBean mLoginAccout;
    private User mUser;
    /**
     * Paging cursors passed with every request. Both start null for the first page, mMaxId is set
     * from the last item of each non-empty page, and mMinId is reset to null each time.
     */
    private String mMaxId, mMinId;

    private void initView() {
        mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
        mTvNonData = (TextView) findViewById(R.id.tv_non_data);
        mLLProgress  = (LinearLayout)findViewById(R.id.ll_loading);
        mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
        mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
        mLLBack = (LinearLayout) findViewById(R.id.ll_back);
        mIvReleaseBlog = (ImageView) findViewById(R.id.iv_right);
        mIvReleaseBlog.setVisibility(View.GONE);
        mLLBack.setVisibility(View.VISIBLE);
        mTvTitle.setText(mContext.getString(R.string.message_list));

        mLLBack.setOnClickListener(this);
    }

    private void getIntentData(){
        // A missing extra gives 0, so the screen loads current messages unless the caller asks for
        // history.
        mAction = getIntent().getIntExtra("action", 0);
    }

    /**
     * Takes the first account returned. If the list is null or empty, mLoginAccout stays null and
     * onCreate closes the screen before any request.
     */
    private void initAccountId() {
        List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
        if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
            mLoginAccout = accountInfoBeanList.get(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        App.getInstance().addActivity(this);
        // Loads the user flagged as logged in (1); its token is passed with every message request
        // in this class.
        mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
        setContentView(R.layout.activity_message_list);
        initView();
        getIntentData();
        initAccountId();
        // Without an account there is no id to query, so the screen closes before wiring the list
        // or listeners. The return keeps the rest of onCreate from running after finish().
        if (mLoginAccout == null) {
            finish();
            return;
        }
        initPullAndFreshListView();
        // Routes loading, finish and error events from the shared managers to the callbacks at the
        // end of this class.
        WebManager.getInstance(mContext).setmListenerNetWork(this);
        WebMessageManager.getInstance(mContext).setmIMessageManager(this);
        // The first page of 10 is requested with both cursors still null.
        if (mAction == 0){
            WebMessageManager.getInstance(mContext).getMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
        }else {
            WebMessageManager.getInstance(mContext).getHistoryMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
        }
    }

    /**
     * Attaches the adapter, which also handles item taps. Only pull-from-end is enabled, so
     * pull-down does nothing, and pull-up fetches the next 10 from the current mMaxId using the
     * same action switch as onCreate.
     */
    private void initPullAndFreshListView() {
        mLoadMoreListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mMessageAdapter = new MessageAdapter(mContext, mMessageList, mOptionsStyle);
        mMessageAdapter.setmLoginAccount(mLoginAccout);
        mLoadMoreListView.setAdapter(mMessageAdapter);
        mLoadMoreListView.setOnItemClickListener(mMessageAdapter);
        mLoadMoreListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLoadMoreListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mAction == 0){
                    WebMessageManager.getInstance(mContext).getMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
                }else {
                    WebMessageManager.getInstance(mContext).getHistoryMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
                }
            }
        });
    }

    /**
     * Records that a child screen returned 1200, so onClick can hand the same code back to this
     * screen's caller.
     */
    private int mResultCode = 0;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On 1200 the list is rebuilt from scratch. The listener is set again on the shared
        // manager, the cursors are cleared, the adapter is emptied and refreshed, and pull-up is
        // re-enabled because an earlier empty page may have set it to DISABLED.
        if (resultCode == 1200){
            mResultCode = 1200;
            WebMessageManager.getInstance(mContext).setmIMessageManager(this);
            mMaxId = null;
            mMinId = null;
            if (mMessageAdapter.getmMessageList() != null) {
                mMessageAdapter.getmMessageList().clear();
            }
            mMessageAdapter.notifyDataSetChanged();
            mLoadMoreListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            if (mAction == 0){
                WebMessageManager.getInstance(mContext).getMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
            }else {
                WebMessageManager.getInstance(mContext).getHistoryMessage(mLoginAccout.getId(), mUser.getWanjiaToken(), mMaxId, mMinId, 10);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                // Only 1200 is forwarded; otherwise no result is set before finishing.
                if (mResultCode == 1200)
                    setResult(mResultCode);
                finish();
                break;
        }
    }

    @Override
    public void getNewMsgNumber(NewMessageComponmentBean bean) {

    }

    @Override
    public void getMessage(MessageList list) {
        // Stops the pull indicator before any early return, so an empty page does not leave it
        // spinning.
        mLoadMoreListView.onRefreshComplete();
        // A null or empty page is treated as the end of the list. Pull-up stays off until
        // onActivityResult sets the mode again.
        if (list == null || list.getData() == null || list.getData().isEmpty()) {
            mLoadMoreListView.setMode(PullToRefreshBase.Mode.DISABLED);
            return;
        }

        int size = list.getData().size();
        // Example: if the last item's message id is 57, mMaxId becomes "57" and the next pull-up
        // requests from there.
        mMaxId = String.valueOf(list.getData().get(size - 1).getMsg().getId());
        mMinId = null;
        //添加数据更新ui
        mMessageAdapter.addMessageDataSetChanage(list.getData());
    }

    @Override
    public void getHistoryMessage(MessageList list) {
        // Follows the same flow as getMessage, for history pages.
        mLoadMoreListView.onRefreshComplete();
        if (list == null || list.getData() == null || list.getData().isEmpty()) {
            mLoadMoreListView.setMode(PullToRefreshBase.Mode.DISABLED);
            return;
        }

        int size = list.getData().size();
        mMaxId = String.valueOf(list.getData().get(size - 1).getMsg().getId());
        mMinId = null;
        //添加数据更新ui
        mMessageAdapter.addMessageDataSetChanage(list.getData());
    }

    @Override
    public void startNetWorkRequest(String message) {
        // The loading panel appears only while nothing is listed, so fetching more pages leaves
        // the visible items in place.
        if (mMessageAdapter.getmMessageList() == null || mMessageAdapter.getmMessageList().size() == 0) {
            mLLNonData.setVisibility(View.GONE);
            mLLProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void endNetWorkRequest(String message) {
        // Hides the panel and the pull indicator whether or not the request succeeded.
        mLLProgress.setVisibility(View.GONE);
        mLoadMoreListView.onRefreshComplete();
    }

    @Override
    public void netWorkError(String message) {
        // With items already shown, a toast is enough. With none, the placeholder switches to the
        // network-error image and text.
        if (mMessageAdapter.getmMessageList() != null && mMessageAdapter.getmMessageList().size() > 0) {
            WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
        } else {
            mLLNonData.setVisibility(View.VISIBLE);
            mIvNonData.setImageResource(R.drawable.ic_net_work_error);
            mTvNonData.setText(mContext.getString(R.string.network_error));
            mLLProgress.setVisibility(View.GONE);
            mLoadMoreListView.onRefreshComplete();
        }
    }
}
