/*
 * Shows the logged-in user's followed-account list below a header of shortcut rows (invite,
 * search, scan, follow list) and a black-list row, with a floating letter overlay for the side
 * index. onCreate and onResume do the same load each time. They take the first stored account as
 * the current one, reload the login user and register this activity as the callback for
 * WebFriendsManager and WebManager. They then read the follow list for that user and account from
 * the local database, and an empty result sends a network request. The reply arrives in
 * getAttentionList, which stores the rows and refreshes the adapter. Invitations go through a
 * bottom popup that shares a text by SMS or WeChat.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.AttentionAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.AttentionDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.LetterListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.LetterListView.OnTouchingLetterChangedListener;
import com.alrenix.userpublicnumber.widget.wanjiaview.SelectPicPopupWindow;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.HashMap;
import java.util.List;

/**
 * 联系人界面
 * 
 */
public class AttentionActivity extends BaseActivity implements OnClickListener,IFriendsManager,IListenerNetWorkStatus{
	private static final String TAG = "ContactActivity";
	private LinearLayout mLLSearchAccount;// 搜索公众号
	private LinearLayout mLLScan;// 扫一扫
	private LinearLayout mLLAttention;// 关注
	private LinearLayout mLLBack;// 返回
	private LinearLayout mLLInvateFriends;// 邀请朋友
	private ImageView mIvAddFriedns;// 添加好友
	private ImageView mIvRight;
	private TextView mTvTitle;// 显示标题
	private ListView mLvContact;// 联系人列表
	private TextView mTvOverlay;// 按屏幕中心显示字母
	private LetterListView mLetterLv;// 分组标签
	private OverlayThread overlayThread;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private AttentionAdapter mAttentionAdapter;// 关注列表适配器
	private User mUser;// 获取当前登录用户
	private View mHeaderView;
	private View mViewTitleBlackList;
	private Handler handler;
	private LayoutInflater mInflater;
	private List<AccountInfoBean> mAccountList;// 企业号列表
	private String mCurrentAccountId;// 当前企业号ID
	private LinearLayout mLlContact;
	private LayoutInflater mLayoutInflater;
	private AccountInfoBean mLoginAccountInfo;// 当前登录帐户
	/**
	 * Boxed flag read in initView; getIntentData must run first so that unboxing never meets null.
	 */
	private Boolean isShowTitle;// 是否显示标题栏和返回按钮
	private LinearLayout mLlTitle;// 标题layout
	private LinearLayout mLLNonData;
	private ImageView mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLProgress;
	private AttentionDAO mAttentionDAO;
	private AccountDAO mAccountTableManager;
	private UserDAO mUserTableManager;

	private SelectPicPopupWindow menuWindow;
	/**
	 * Kept in a field because the WeChat dialog's handler reads it later, after the click handler
	 * has returned.
	 */
	private String mShareMessage;//要分享的消息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The calls below depend on their order: initView must set mLvContact and
		// mViewTitleBlackList before initBaseListData uses them. initBaseListData must create
		// mAttentionAdapter before initNearAccountData passes it the account.
		setContentView(R.layout.activity_attention);
		App.getInstance().addActivity(this);
		handler = new Handler();
		mAccountTableManager = AccountDAO.getInstance(mContext);
		mUserTableManager = UserDAO.getInstance(mContext);
		mAttentionDAO = AttentionDAO.getInstance(mContext);
		getIntentData();// 获取传进来的值
		initOverlay();// 初始化字母提示浮层
		initView();
		setTitle();// 设置显示标题
		initBaseListData();// 初始化联系人列表
		initNearAccountData();// 初始化当前登录企业号数据
		mUser = mUserTableManager.selectUserByIsLogin(1);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		if(isLogin()){
			List<AttentionComponment> list = mAttentionDAO.selectAttentionList(String.valueOf(mUser.getId()), mCurrentAccountId);// 第一步先从数据库中查询关注列表
			// A null result goes to the else branch and hands null to the adapter; only a non-null
			// empty list sends the network request, whose answer comes back through
			// getAttentionList.
			if(list != null && list.size() == 0){
				WebFriendsManager.getInstance(mContext).requestAttentionList(mContext, mUser.getId(), mCurrentAccountId, mUser.getWanjiaToken());
			}else{
				mAttentionAdapter.notifyContactDataSetChange(list);
			}
		}
	}

	/**
	 * 获取传进来的值
	 */
	private void getIntentData(){
		// Defaults to false when the extra is absent, which leaves the title bar and back button
		// in their layout state.
		isShowTitle = getIntent().getBooleanExtra("showTitle", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initNearAccountData();// 初始化当前登录企业号数据
		mUser = mUserTableManager.selectUserByIsLogin(1);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		if(isLogin()){
			List<AttentionComponment> list = mAttentionDAO.selectAttentionList(String.valueOf(mUser.getId()), mCurrentAccountId);// 第一步先从数据库中查询关注列表
			if(list != null && list.size() == 0){
				WebFriendsManager.getInstance(mContext).requestAttentionList(mContext, mUser.getId(), mCurrentAccountId, mUser.getWanjiaToken());
			}else{
				mAttentionAdapter.notifyContactDataSetChange(list);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops loading-panel callbacks from reaching this screen while it is not in the
		// foreground; the friends-manager callback stays registered.
		WebManager.getInstance(mContext).setmListenerNetWork(null);
	}

	@Override
	protected void onDestroy() {
		// Cancels any pending hide so it cannot run after teardown. The overlay was added directly
		// to the window manager, not to the layout, so it has to be removed by hand here.
		handler.removeCallbacks(overlayThread);
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(mTvOverlay);
		super.onDestroy();
	}

	/**
	 * 初始化当前登录企业号数据
	 */
	private void initNearAccountData() {
		mAccountList = mAccountTableManager.selectAccountByUserId();// 第一步从数据库中查询帐户列表
		// With no stored account, mCurrentAccountId and mLoginAccountInfo keep their earlier
		// values (null on first call), and the list query then runs with that account id.
		if(mAccountList != null && mAccountList.size() > 0){
			mLoginAccountInfo = mAccountList.get(0);// 获取当前登录帐号
			mCurrentAccountId = mLoginAccountInfo.getId();
			mAttentionAdapter.setmLoginAccountInfo(mLoginAccountInfo);
		}
	}

	// 初始化字母提示浮层
	private void initOverlay() {
		mInflater = LayoutInflater.from(this);
		mTvOverlay = (TextView) mInflater.inflate(R.layout.overlay, null);
		mTvOverlay.setVisibility(View.INVISIBLE);
		overlayThread = new OverlayThread();
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(mTvOverlay, lp);
	}

	// 初始化联系人列表
	private void initBaseListData() {
		// Starts with a null list. The account passed here is still null during onCreate, and
		// initNearAccountData sets the real one afterwards.
		mAttentionAdapter = new AttentionAdapter(mContext, mOptionsStyle, null);// 第一步先显示关注列表
		mAttentionAdapter.setmLoginAccountInfo(mLoginAccountInfo);
		mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.include_contact_attention, null);
		mLLInvateFriends = (LinearLayout) mHeaderView.findViewById(R.id.ll_invate_friends);
		mLLSearchAccount = (LinearLayout) mHeaderView.findViewById(R.id.ll_search_account_id);
		mLLScan = (LinearLayout) mHeaderView.findViewById(R.id.ll_scan_account_id);
		mLLAttention = (LinearLayout) mHeaderView.findViewById(R.id.ll_attention);
		mLLInvateFriends.setOnClickListener(this);
		mLLSearchAccount.setOnClickListener(this);
		mLLScan.setOnClickListener(this);
		mLLAttention.setOnClickListener(this);
		// Both headers are added before setAdapter, which older platform versions require. They
		// take list positions 0 and 1, ahead of the adapter rows.
		mLvContact.addHeaderView(mHeaderView);
		mLvContact.addHeaderView(mViewTitleBlackList);
		mLvContact.setAdapter(mAttentionAdapter);
		// The two flags keep images loading while the user drags the list and pause them only
		// during a fling.
		mLvContact.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false,true));
		// 跳转到黑名单列表
		mViewTitleBlackList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到黑名单列表
				Intent intent = new Intent(mContext,BlackListActivity.class);
				startActivity(intent);
			}
		});
	}

	// 初始化View
	private void initView() {
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mLLProgress = (LinearLayout) findViewById(R.id.ll_loading);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		// The back button gets its listener only in this branch, so the ll_back case in onClick is
		// reached only when the showTitle extra was true.
		if(isShowTitle){
			mLlTitle = (LinearLayout) findViewById(R.id.ll_title);
			mLlTitle.setVisibility(View.VISIBLE);
			mLLBack = (LinearLayout) findViewById(R.id.ll_back);
			mLLBack.setVisibility(View.VISIBLE);
			mLLBack.setOnClickListener(this);
		}
		mLayoutInflater = LayoutInflater.from(mContext);
		// Inflated with no parent because it is added later as the second list header in
		// initBaseListData.
		mViewTitleBlackList = mLayoutInflater.inflate(R.layout.include_contact_blacklist, null);
		mLetterLv = (LetterListView) findViewById(R.id.letter);
		mLlContact = (LinearLayout) findViewById(R.id.ll_contact);
		mIvAddFriedns = (ImageView) findViewById(R.id.iv_search);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLvContact = (ListView) findViewById(R.id.lv_contact);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight.setVisibility(View.GONE);
		mLlContact.setOnClickListener(this);
		// The add-friend icon is hidden but keeps a click listener, so showing it again is enough
		// to make the iv_search case work.
		mIvAddFriedns.setVisibility(View.GONE);
		mIvAddFriedns.setOnClickListener(this);
		mLetterLv.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}

	// 设置显示标题
	private void setTitle() {
		mTvTitle.setText(mContext.getString(R.string.contact));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				// 返回
				finish();
				break;
			case R.id.ll_attention:
				// 关注界面
				Intent intent = new Intent(mContext,AttentionPeopleActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_invate_friends:
				// 显示邀请方式选择窗口
				showWindows();
				break;
			// This case and iv_search both open the same search screen behind the same login
			// check.
			case R.id.ll_search_account_id:
				// 搜索公众号
				if(isLogin()){
					Intent intentSearcher = new Intent(mContext,SearchFriendsActivity.class);
					startActivity(intentSearcher);
				}else{
					WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				}
				break;
			case R.id.ll_scan_account_id:
				// 扫描二维码加关注
				if(isLogin()){
					Intent it = new Intent(mContext,CaptureActivity.class);
					startActivity(it);
				}else{
					WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				}
				break;
			case R.id.iv_search:
				// 搜索好友、添加好友
				if(isLogin()){
					Intent intentSear = new Intent(mContext,SearchFriendsActivity.class);
					startActivity(intentSear);
				}else{
					WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 显示弹出窗口
	 */
	private void showWindows() {
		// Anchored to rl_frame at bottom centre; setViewData runs after the popup is shown.
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		menuWindow.showAtLocation((View) findViewById(R.id.rl_frame),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow.setViewData();
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before either share path starts, so it is gone whichever row
			// was tapped.
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.ll_video:
					// 短信分享
					String url = "smsto:";
					Uri smsToUri = Uri.parse(url);
					Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
					// Checked before formatting because the nickname is read from mUser; without a
					// login user, a toast is shown and no SMS screen opens.
					if(mUser == null){
						WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
						break;
					}
					String invationInfo = mContext.getString(R.string.sms_info);
					// The sms_info resource is used as a format pattern with the nickname as its
					// argument; the SMS app receives the result through the sms_body extra of the
					// smsto: intent.
					invationInfo = String.format(invationInfo, mUser.getNickname());
					mIntent.putExtra("sms_body", invationInfo);
					
					mContext.startActivity(mIntent);
					
					break;
				case R.id.ll_capture:
					// 微信分享
					mShareMessage = mContext.getString(R.string.sms_info);
					mShareMessage = String.format(mShareMessage, AttentionActivity.this.mUser.getNickname());
						
					CommonDialog.getInstance(mContext).showDialog(mContext, mShareMessage, 1, new Handler(){
						
						@Override
						public void handleMessage(Message messsage) {
							// The dialog reports through this handler; only message code 1 sends
							// the text to WeChat, and other codes send nothing.
							if(messsage.what == 1){
						    	App.mType = 0;
							 	// 初始化一个WXTextObject对象
								WXTextObject textObj = new WXTextObject();
								textObj.text = mShareMessage;
		
								// 用WXTextObject对象初始化一个WXMediaMessage对象
								WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = textObj;
								msg.description = mShareMessage;
		
								// 构造一个Req
								SendMessageToWX.Req req = new SendMessageToWX.Req();
								// For type "text" this gives "text" followed by the current
								// millisecond count, such as "text123456".
								req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
								req.message = msg;
								
								// 调用api接口发送数据到微信
								AttentionActivity.this.mWxApi.sendReq(req);
							}else{
								int postion = messsage.what;
							}
							super.handleMessage(messsage);
						}
					});

					break;
				default:
					break;
			}
		}
	};

	/**
	 * 生成请求的唯一标识
	 */
	private String buildTransaction(final String type) {
		// A null type gives the bare millisecond count. Two calls within the same millisecond
		// return the same value.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	// 分组列表监听器实现类
	private class LetterListViewListener implements OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(final String s) {
			// Acts only when alphaIndexer is non-null and has an entry for the touched letter. The
			// mapped position is used both as a list position and as an index into sections, so
			// the two must agree.
			if(alphaIndexer != null && alphaIndexer.get(s) != null){
				int position = alphaIndexer.get(s);
				mLvContact.setSelection(position);
				mTvOverlay.setText(sections[position]);
				mTvOverlay.setVisibility(View.VISIBLE);
				// Removing and then re-posting restarts the timer, so during a quick slide over
				// several letters the overlay stays visible until one second after the last
				// change.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {
		/**
		 * Posted to handler, which was created in onCreate on the main thread, so it changes the
		 * view on that thread.
		 */
		@Override
		public void run() {
			mTvOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Required by IFriendsManager; this screen ignores these callbacks, as it does the black-list,
	 * recommend, follow and follow-check callbacks below.
	 */
	@Override
	public void getFansList(FansComponment list) {}

	@Override
	public void getBlackList(FansComponment list) {
	}

	/**
	 * 获取关注列表成功
	 */
	@Override
	public void getAttentionList(AttentionList list) {
		// Only a non-empty reply is written to the database, which lets the next onResume read it
		// locally. An empty or null data list clears the adapter and leaves the cache as it was.
		if(list.getData() != null && list.getData().size() > 0){
			mAttentionDAO.insertAttentionList(list.getData());
			mAttentionAdapter.notifyContactDataSetChange(list.getData());
		}else{
			mAttentionAdapter.notifyContactDataSetChange(null);
		}
	}

	@Override
	public void getFriendTop(NearAccountComponment bean) {
	}

	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {
	}

	@Override
	public void attentionSuccess(ResultBean bean) {
	}

	@Override
	public void cancelAttentionSuccess() {
	}

	@Override
	public void startNetWorkRequest(String message) {
		// Loading panel shown for the span between WebManager's start and end callbacks;
		// netWorkError below leaves it as it is.
		mLLProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {}

	@Override
	public void isAttention(ResultBean resultBean) {
	}
}
