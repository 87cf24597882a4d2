/*
 * Screen that links the logged-in user's account to WeChat. A tap on the bind row first checks for
 * a logged-in user and an installed WeChat app, then sends an authorization request through the
 * WeChat SDK. The returned code arrives as a broadcast, which onCreate subscribes to, and is
 * passed with the user's token to WebAccountManager.bindWeixin. The server reply comes back
 * through the IAccountManger callback editorAccountInfoSuccess, which marks the local user as
 * bound or shows the failure. Network errors reach the screen through IListenerNetWorkStatus.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.Constant;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 绑定微信
 * 提现前须绑定微信：向微信请求授权（App.mType = 5），WXEntryActivity 以 Constant.WEIXIN_BIND_ACTON 广播授权 code，
 * 再把 code 交给服务器绑定到当前用户
 */
public class BindWeiXinActivity extends BaseActivity implements View.OnClickListener, IAccountManger, IListenerNetWorkStatus {

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private LinearLayout mLLBind;

	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_weixin);
		App.getInstance().addActivity(this);
		// The user row stored with isLogin 1 may be null when no one is logged in; onClick checks
		// for this before any request is sent.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.WEIXIN_BIND_ACTON);
		// Passing a broadcast permission means only senders holding
		// Constant.WEIXIN_AUTH_PERMISSION can deliver a code to this receiver.
		registerReceiver(mWeiXinBindReceiver, intentFilter, Constant.WEIXIN_AUTH_PERMISSION, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are set again on every resume so the shared managers report back to this
		// screen, not to whichever screen set its listener last.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in onCreate; unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		unregisterReceiver(mWeiXinBindReceiver);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLBind = (LinearLayout) findViewById(R.id.ll_bind_weixin);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.bind_weixin));
		mLLBack.setOnClickListener(this);
		mLLBind.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_bind_weixin:
			if (mUser == null) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
			} else if (mWxApi.isWXAppInstalled()) {
				initWeixinAuthInfo();
			} else {
				WindowsToast.makeText(mContext, mContext.getString(R.string.user_not_install_weixin)).show();
			}
			break;
		default:
			break;
		}
	}

	private void initWeixinAuthInfo() {
		App.mType = 5;
		SendAuth.Req req = new SendAuth.Req();
		// The snsapi_userinfo value asks WeChat for the user-info scope, and WeChat sends the
		// state string back unchanged with its response.
		req.scope = "snsapi_userinfo";
		req.state = "wechat_bind";
		mWxApi.sendReq(req);
	}

	/**
	 * 微信授权返回的 code
	 */
	private final BroadcastReceiver mWeiXinBindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String weixinCode = intent.getStringExtra("WX_AHTUOR");
			// The listeners are set again just before the request, because the broadcast can
			// arrive while this screen is not resumed and another screen may hold the listeners.
			WebManager.getInstance(mContext).setmListenerNetWork(BindWeiXinActivity.this);
			WebAccountManager.getInstance(mContext).setmIAccountManger(BindWeiXinActivity.this);
			WebAccountManager.getInstance(mContext).bindWeixin(mContext, mUser.getWanjiaToken(), weixinCode);
		}
	};

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {
		// A ret of 0 counts as success; any other value counts as a failure.
		if (resultBean.getRet() == 0) {
			// 提现时读取本地用户的绑定状态
			mUser.setIsBindWeixin(1);
			// The updated user is written back under its token, so the bound flag is kept after
			// this screen closes.
			UserDAO.getInstance(mContext).editorUserTable(mUser.getWanjiaToken(), mUser);
			WindowsToast.makeText(mContext, mContext.getString(R.string.bind_weixin_success)).show();
			finish();
		} else if (resultBean.getMsg() != null) {
			WindowsToast.makeText(mContext, resultBean.getMsg()).show();
		} else {
			WindowsToast.makeText(mContext, mContext.getString(R.string.bind_weixin_fail)).show();
		}
	}

	/**
	 * The start and end of a request change nothing on this screen.
	 */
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

	/**
	 * Of the IAccountManger callbacks, this screen reacts only to editorAccountInfoSuccess; the
	 * ones from here down do nothing, and viewAcount returns null.
	 */
	@Override
	public void registerSuccess(UserComponment userComponment) {

	}

	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {

	}

	@Override
	public void accountAuthSuccess(UserComponment userComponment) {

	}

	@Override
	public void initUserInfo(UserComponment userComponment) {

	}

	@Override
	public void requestAccountList(AccountComponment accountComponment) {

	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {

	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void uploadHead(ResultBean resultBean) {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean resultBean) {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void getAccountIncome(AccountIncomeComponment accountIncomeComponment) {

	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void isExitUserName(ResultBean resultBean) {

	}

	@Override
	public void editBeiZhuName(ResultBean resultBean) {

	}

	@Override
	public void findPwdWordSuccess() {

	}
}
