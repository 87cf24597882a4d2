/*
 * Sets a new password for the phone number passed as "mobile" after code verification. Submit
 * checks the two password fields and calls findPwd with the number and the new password. isWaiting
 * tells the outcomes apart: findPwdWordSuccess clears it and goes back to login, while
 * endNetWorkRequest with the flag still set reports a refused reset. The success callback must
 * come before endNetWorkRequest for success to be reported.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountIncomeComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 重置密码
 * 验证码验证通过后（InputValidCodeActivity 传入 "mobile"），输入两次新密码，成功后回到登录界面
 */
public class ReSetPwdActivity extends BaseActivity implements View.OnClickListener, IAccountManger, IListenerNetWorkStatus {

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private LinearLayout mLLOk;
	private EditText mEtPwd;
	private EditText mEtPwdAgain;

	/**
	 * Passed to findPwd unchanged; it is null if the caller omitted the extra.
	 */
	private String mMobile;

	/**
	 * 已发出请求、尚未收到成功回复
	 */
	private boolean isWaiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		App.getInstance().addActivity(this);
		// getIntentData only reads the intent, so it may run before the views exist.
		getIntentData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers on each resume so that the reset callbacks reach this screen.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	private void getIntentData() {
		mMobile = getIntent().getStringExtra("mobile");
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLOk = (LinearLayout) findViewById(R.id.ll_reset_pwd);
		mEtPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.reset_pwd));
		mLLBack.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_reset_pwd:
			// Both fields are trimmed, so spaces at the ends are not part of the password.
			String pwd = mEtPwd.getText().toString().trim();
			String pwdAgain = mEtPwdAgain.getText().toString().trim();
			// 与注册时的密码规则相同：不能为空，6 到 12 位
			if (TextUtils.isEmpty(pwd)) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_empty)).show();
				return;
			} else if (pwd.length() > 12 || pwd.length() < 6) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_simple)).show();
				return;
			} else if (!pwd.equals(pwdAgain)) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_not_same)).show();
				return;
			}
			// Set before the request so that endNetWorkRequest can detect that no success reply
			// came.
			isWaiting = true;
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			// Only the mobile number and the new password are sent; no user token is involved.
			WebAccountManager.getInstance(mContext).findPwd(mContext, mMobile, pwd);
			break;
		default:
			break;
		}
	}

	@Override
	public void findPwdWordSuccess() {
		// Cleared before anything else so the endNetWorkRequest that follows shows no failure.
		isWaiting = false;
		WindowsToast.makeText(mContext, mContext.getString(R.string.reset_pwd_success)).show();
		// 回到登录界面，其上的找回密码、验证码界面一并关闭
		Intent intent = new Intent(mContext, LoginActivity.class);
		// CLEAR_TOP finishes every activity above an existing LoginActivity in the task, and
		// SINGLE_TOP hands it the intent instead of recreating it; if none exists, a new one
		// starts.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void startNetWorkRequest(String message) {

	}

	@Override
	public void endNetWorkRequest(String message) {
		// 请求结束而没有成功的回复：服务器拒绝了重置
		if (isWaiting) {
			// Clearing the flag keeps a repeated end callback from showing the failure toast
			// twice.
			isWaiting = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.reset_pwd_fail)).show();
		}
	}

	@Override
	public void netWorkError(String message) {
		// Clearing here keeps an endNetWorkRequest that may follow from adding reset_pwd_fail to
		// the network error toast.
		isWaiting = false;
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}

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
		// Nothing is built here, so null is returned.
		return null;
	}

	@Override
	public void uploadHead(ResultBean resultBean) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {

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
}
