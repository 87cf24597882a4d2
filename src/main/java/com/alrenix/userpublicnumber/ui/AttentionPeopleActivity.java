/*
 * Shows the list that getNotificationFansList fetches for the login user and the first stored
 * account, with a side letter index that scrolls to a group. onCreate loads the user and account,
 * adds the overlay window, builds the views and FansAdapter, registers this activity with
 * WebManager and WebFriendsManager, and then sends the request. The reply arrives in getFansList,
 * which passes it to initData to reset the letter map and section array and refresh the adapter.
 * Network callbacks toggle the loading and empty panels, and onDestroy unregisters the network
 * listener and removes the overlay.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.FansAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.Attention;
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
import com.alrenix.userpublicnumber.widget.wanjiaview.LetterListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.LetterListView.OnTouchingLetterChangedListener;

import java.util.HashMap;
import java.util.List;

/**
 * 我的关注列表
 * 
 */
public class AttentionPeopleActivity extends BaseActivity implements IFriendsManager,OnClickListener,IListenerNetWorkStatus{
	private LinearLayout mLLBack;// 返回按钮
	private ImageView mIvRight;// 右边按钮
	private TextView mTvTitle;// 标题
	private ListView mLvContact;// 联系人列表
	private TextView mTvOverlay;// 按屏幕中心显示字母
	private LetterListView mLetterLv;// 分组标签
	private OverlayThread overlayThread;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private FansAdapter mContactAdapter;// 我的关注列表适配器
	private User mCurrentUser;// 当前登录用户
	private Handler handler;
	private LayoutInflater mInflater;
	/**
	 * Unused by the shown methods; the rows live in the FansComponment passed to the adapter.
	 */
	private List<Attention> mContactItemList;
	private AccountDAO mAccountDAO;
	private List<AccountInfoBean> mAccountList;
	private AccountInfoBean mLoginAccount;
	private UserDAO mUserTableManager;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLLNonData;//没有数据
	private ImageView mIvNonData;//没有数据的图片
	private TextView mTvNonData;//没有数据的提示语
	private LinearLayout mLLProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attion_people);
		App.getInstance().addActivity(this);
		handler = new Handler();
		// The login user is read before the account and views, and isLogin later decides whether
		// mCurrentUser is used for the request.
		mUserTableManager = UserDAO.getInstance(mContext);
		mCurrentUser = mUserTableManager.selectUserByIsLogin(1);
		initBuinessAccount();// 初始化商家帐户信息
		initOverlay();// 初始化字母提示浮层
		initView();
		// Created after initBuinessAccount so it receives the account, which can still be null
		// when nothing is stored.
		mContactAdapter = new FansAdapter(mContext);
		mContactAdapter.setmLoginAccount(mLoginAccount);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		if(isLogin() && mLoginAccount != null){
			// mLoginAccount stays null when there are no stored accounts, so this call is made only
			// when at least one account row exists.
			WebFriendsManager.getInstance(mContext).getNotificationFansList(mContext,mCurrentUser.getId(),mLoginAccount.getId(),mCurrentUser.getWanjiaToken());
		}
	}

	/**
	 * 初始化商家帐户信息
	 */
	private void initBuinessAccount(){
		mAccountDAO = AccountDAO.getInstance(mContext);
		mAccountList = mAccountDAO.selectAccountByUserId();
		// With no stored accounts, mLoginAccount stays null, and onCreate then sends no request.
		if(mAccountList == null || mAccountList.size() == 0){
			return;
		}
		mLoginAccount = mAccountList.get(0);
	}

	// 初始化字母提示浮层
	private void initOverlay() {
		mInflater = LayoutInflater.from(this);
		mTvOverlay = (TextView) mInflater.inflate(R.layout.overlay, null);
		mTvOverlay.setVisibility(View.INVISIBLE);
		overlayThread = new OverlayThread();
		// Same window-level overlay as on the contacts screen: touches pass through to the list,
		// and it must be removed in onDestroy.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(mTvOverlay, lp);
	}

	private void initView() {
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mLLProgress = (LinearLayout) findViewById(R.id.ll_loading);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		// 返回按钮
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLetterLv = (LetterListView) findViewById(R.id.letter);
		mLvContact = (ListView) findViewById(R.id.lv_contact);
		mIvRight.setVisibility(View.INVISIBLE);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mLayoutInflater = LayoutInflater.from(mContext);
		mTvTitle.setText(mContext.getString(R.string.attention));
		mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
		mLLBack.setVisibility(View.VISIBLE);
		mLLBack.setOnClickListener(this);
	}
	
	/**
	 * 联系人列表适配器初始化
	 */
	private void initData(FansComponment detailInfo){
		// The adapter is set again on each reply.
		mLvContact.setAdapter(mContactAdapter);
		if(detailInfo == null){
			
			// Both branches build a fresh map, so letters from an earlier reply are dropped. The
			// map and array are passed by reference, so whatever initAlphaSection puts in them is
			// what LetterListViewListener reads.
			alphaIndexer = new HashMap<String, Integer>();
			sections = null;
			mContactAdapter.initAlphaSection(detailInfo, mCurrentUser, alphaIndexer, sections, mOptionsStyle);
			mContactAdapter.notifyContactDataSetChange(detailInfo);
		}else{
			alphaIndexer = new HashMap<String, Integer>();
			if(detailInfo != null && detailInfo.getData() != null){
				// Sized to the item count, such as 5 slots for 5 fans. When getData() is null,
				// sections keeps its previous value, which is null on the first reply.
				sections = new String[detailInfo.getData().size()];
			}
			mContactAdapter.initAlphaSection(detailInfo, mCurrentUser, alphaIndexer, sections, mOptionsStyle);
			mContactAdapter.notifyContactDataSetChange(detailInfo);
		}
	}

	@Override
	public void getFansList(FansComponment detailInfo) {
		initData(detailInfo);
	}

	// 分组列表监听器实现类
	private class LetterListViewListener implements OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Does nothing until alphaIndexer has an entry for the touched letter; the position
			// must also be a valid index into sections.
			if(alphaIndexer != null && alphaIndexer.get(s) != null){
				int position = alphaIndexer.get(s);
				mLvContact.setSelection(position);
				mTvOverlay.setText(sections[position]);
				mTvOverlay.setVisibility(View.VISIBLE);
				// Restarting the delay keeps the overlay up until one second after the last letter
				// change.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			mTvOverlay.setVisibility(View.GONE);
		}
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				// Unregisters before finishing so no loading callback reaches the closing screen;
				// onDestroy clears it again for other ways of leaving.
				WebManager.getInstance(mContext).setmListenerNetWork(null);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		WebManager.getInstance(mContext).setmListenerNetWork(null);
		// The pending hide is cancelled before the overlay leaves the window, so it cannot touch a
		// removed view.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mTvOverlay);
		super.onDestroy();
	}

	@Override
	public void attentionSuccess(ResultBean bean) {
	}

	@Override
	public void cancelAttentionSuccess() {
	}

	@Override
	public void startNetWorkRequest(String message) {
		mLLProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {
		// Shows the error image and text in the empty panel and hides the loading panel, since no
		// end callback is assumed after an error.
		mLLNonData.setVisibility(View.VISIBLE);
		mIvNonData.setImageResource(R.drawable.ic_net_work_error);
		mTvNonData.setText(mContext.getString(R.string.network_error));
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void isAttention(ResultBean resultBean) {
	}
}
