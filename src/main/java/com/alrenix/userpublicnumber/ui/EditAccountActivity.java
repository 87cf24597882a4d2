/*
 * Lets the logged-in user rename the first account stored for them. onCreate loads the User whose
 * login flag is 1 and the first AccountInfoBean from the local DAOs. It fills the text box from
 * the "nick_name" extra or the stored name, then makes this screen the listener of both web
 * manager singletons. Save validates the trimmed text, keeps it in mNickName and calls
 * editAccountInfo. On a ret of 0, editorAccountInfoSuccess copies mNickName into both the account
 * and user tables, broadcasts a refresh, returns 4455 and closes. The network-status callbacks
 * show and hide a progress dialog, and the other account callbacks do nothing.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

/**
 * 修改昵称
 * 传入 "nick_name"（当前昵称），以请求码 4455 打开；返回 4455 后调用者重新读取帐号
 */
public class EditAccountActivity extends BaseActivity implements View.OnClickListener, IAccountManger, IListenerNetWorkStatus {

	private LinearLayout mLLBack, mLLSave;
	private EditText mEtNickName;
	private ImageView mIvRight;
	private TextView mTvTitle;

	/**
	 * Null when no user row has the login flag set; save then stops with the un_login toast before
	 * any request.
	 */
	private User mUser;
	/**
	 * First entry of the account list, or null when the DAO returns null or an empty list.
	 */
	private AccountInfoBean mAccountBean;
	/**
	 * Holds the displayed name until save, then the name actually sent; the success handler reads
	 * it, so it must be assigned before the request goes out.
	 */
	private String mNickName;

	/**
	 * 昵称的最大长度，与注册时相同
	 */
	private static final int MAX_NICK_LENGTH = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_account);
		App.getInstance().addActivity(this);
		initView();
		// initView must run first, because getIntentData writes into mEtNickName.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		// Must run before getIntentData, whose fallback reads mAccountBean.
		initAccount();
		getIntentData();
		// Pointing both singletons at this activity routes the edit result and the dialog
		// callbacks here.
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}

	private void initAccount() {
		// The query takes no user argument, and only the first element is kept.
		List<AccountInfoBean> accountInfoList = AccountDAO.getInstance(mContext).selectAccountByUserId();
		if (accountInfoList != null && accountInfoList.size() > 0) {
			mAccountBean = accountInfoList.get(0);
		}
	}

	/**
	 * 没有传入昵称时显示本地保存的昵称
	 */
	private void getIntentData() {
		mNickName = getIntent().getStringExtra("nick_name");
		// Only a missing extra falls back to the stored name; a present extra is shown as given.
		if (mNickName == null && mAccountBean != null) {
			mNickName = mAccountBean.getNickname();
		}
		if (mNickName != null) {
			mEtNickName.setText(mNickName);
			// Puts the cursor after the last character, e.g. "Tom" gives selection index 3.
			mEtNickName.setSelection(mNickName.length());
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLLSave = (LinearLayout) findViewById(R.id.ll_save);
		mEtNickName = (EditText) findViewById(R.id.et_nick_name);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.edit_nick_name));
		mLLBack.setOnClickListener(this);
		mLLSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_save:
			// Trimming first means "  ab  " is checked and sent as "ab", and a field of only
			// spaces counts as empty.
			String nickName = mEtNickName.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.nick_name_empty)).show();
				return;
			} else if (nickName.length() > MAX_NICK_LENGTH) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.nick_too_long)).show();
				return;
			}
			if (mUser == null || mAccountBean == null) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				return;
			}
			mNickName = nickName;
			// Registration is repeated just before the request, so the results reach this screen
			// even if another screen registered itself since onCreate.
			WebAccountManager.getInstance(mContext).setmIAccountManger(this);
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			// Uses the logged-in user's token and the account id, with null for the last argument.
			WebAccountManager.getInstance(mContext).editAccountInfo(mContext, mUser.getWanjiaToken(),
					mAccountBean.getId(), mNickName, null);
			break;
		default:
			break;
		}
	}

	@Override
	public void editorAccountInfoSuccess(ResultBean bean) {
		// Closes the progress dialog here too, before the result is shown.
		CommonDialog.getInstance(mContext).dismissDialog();
		// Only ret 0 counts as success; any other value shows upload_fail and leaves the screen
		// open for another try.
		if (bean.getRet() == 0) {
			mAccountBean.setNickname(mNickName);
			// The bean is updated in memory first, so the DAO writes the new nickname.
			AccountDAO.getInstance(mContext).updateAccountNickNameByUserId(mAccountBean);
			// 帐号设置界面显示的是用户表中的昵称
			mUser.setNickname(mNickName);
			// The user row is updated by the user's token.
			UserDAO.getInstance(mContext).editorUserTable(mUser.getWanjiaToken(), mUser);

			WindowsToast.makeText(mContext, mContext.getString(R.string.upload_success)).show();

			Intent intent = new Intent();
			// Screens registered for this action are told to reload what they show.
			intent.setAction("com.alrenix.notifyfragment");
			sendBroadcast(intent);

			// Result code 4455 with no data; the caller reloads the account itself.
			setResult(4455);
			finish();
		} else {
			WindowsToast.makeText(mContext, mContext.getString(R.string.upload_fail)).show();
		}
	}

	@Override
	public void startNetWorkRequest(String message) {
		// Shows the modify_accout dialog with mode 2; the handler only passes messages on to the
		// default Handler behaviour.
		CommonDialog.getInstance(mContext).showDialog(mContext,
				mContext.getString(R.string.modify_accout), 2, new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
					}
				});
	}

	@Override
	public void endNetWorkRequest(String message) {
		CommonDialog.getInstance(mContext).dismissDialog();
	}

	@Override
	public void netWorkError(String message) {
		// Shows a toast only; the dialog is left to the other callbacks.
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
		// No user info is built on this screen, so null is returned.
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
