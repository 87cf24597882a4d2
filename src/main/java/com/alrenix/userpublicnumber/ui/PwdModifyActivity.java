/*
 * Changes the logged-in user's password. The "account_id" extra is only displayed, and the user
 * comes from UserDAO. onResume and each submit make this screen the listener of both web manager
 * singletons. Submit validates the fields and calls modifyPwd with the user's token. isWaiting
 * tells the outcomes apart: pwdModifySuccess clears it and closes, while endNetWorkRequest with
 * the flag still set reports a wrong old password. The success callback therefore has to arrive
 * before endNetWorkRequest, or a success would be shown as an error.
 */
package com.alrenix.userpublicnumber.ui;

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
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

/**
 * 修改密码
 * 帐号设置界面传入 "account_id"；输入原密码和两次新密码
 */
public class PwdModifyActivity extends BaseActivity implements View.OnClickListener, IAccountManger, IListenerNetWorkStatus {

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private LinearLayout mLLOk;
	private TextView mTvAccountId;
	private EditText mEtOldPwd;
	private EditText mEtPwd;
	private EditText mEtPwdAgain;

	/**
	 * Only displayed; the request identifies the user by token.
	 */
	private String mAccountId;
	/**
	 * Null when nobody is logged in; submit then stops at the un_login toast.
	 */
	private User mUser;

	/**
	 * 已发出请求、尚未收到成功回复
	 */
	private boolean isWaiting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_modify);
		App.getInstance().addActivity(this);
		initView();
		getIntentData();
		// Loaded after the views are set up; onClick checks it for null before use.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registering on every resume gives callbacks back to this screen after another screen
		// has registered.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	private void getIntentData() {
		mAccountId = getIntent().getStringExtra("account_id");
		// A missing extra leaves the field empty, because TextView treats null text as empty.
		mTvAccountId.setText(mAccountId);
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLOk = (LinearLayout) findViewById(R.id.ll_pwd_modify);
		mTvAccountId = (TextView) findViewById(R.id.tv_account_id);
		mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
		mEtPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtPwdAgain = (EditText) findViewById(R.id.et_new_pwd_again);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.pwd_modify));
		mLLBack.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_pwd_modify:
			// All three fields are trimmed, so spaces at either end are not part of any password.
			String oldPwd = mEtOldPwd.getText().toString().trim();
			String pwd = mEtPwd.getText().toString().trim();
			String pwdAgain = mEtPwdAgain.getText().toString().trim();
			// The login check comes before the field checks, so a logged-out user sees un_login
			// even with empty fields.
			if (mUser == null) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				return;
			}
			if (TextUtils.isEmpty(oldPwd)) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.old_pwd_empty)).show();
				return;
			}
			// 新密码与注册时的规则相同：不能为空，6 到 12 位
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
			// Set before the request so that endNetWorkRequest can tell a missing success reply
			// from one already handled.
			isWaiting = true;
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			// Sends the token, the old password and the new password; the result comes back
			// through pwdModifySuccess or the network callbacks.
			WebAccountManager.getInstance(mContext).modifyPwd(mContext, mUser.getWanjiaToken(), oldPwd, pwd);
			break;
		default:
			break;
		}
	}

	@Override
	public void pwdModifySuccess() {
		// Cleared first so that a later endNetWorkRequest stays silent.
		isWaiting = false;
		WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_modify_success)).show();
		finish();
	}

	@Override
	public void startNetWorkRequest(String message) {

	}

	@Override
	public void endNetWorkRequest(String message) {
		// 请求结束而没有成功的回复：原密码不对
		if (isWaiting) {
			// Clearing the flag keeps a second end callback from showing the toast again.
			isWaiting = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_error)).show();
		}
	}

	@Override
	public void netWorkError(String message) {
		// Clearing here keeps a following endNetWorkRequest, if one arrives, from adding a
		// wrong-password toast on top of the network error.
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
