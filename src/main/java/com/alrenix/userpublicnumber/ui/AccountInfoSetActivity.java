/*
 * Account settings screen that shows the account id passed in the intent and the user's nickname.
 * It offers password change, invite code, cache clearing, version check, protocol, logout and app
 * exit. Confirmations go through CommonDialog, whose Handler callbacks act only when msg.what is
 * 1. The activity registers as the check-version and account callback on the shared web managers
 * in onResume and clears both in onPause, so logout and version replies reach it only while it is
 * in front. A version check leads to checkVersion, which can start a download; its progress flows
 * through startDownload and onProgress into mProgressHandler and the dialog's progress bar.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.alrenix.userpublicnumber.bean.VersionBean;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.ICheckVersion;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.FileUtils;
import com.alrenix.userpublicnumber.utils.PckManager;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebCheckVersionManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;

/**
 * 帐号设置
 */
public class AccountInfoSetActivity extends BaseActivity implements View.OnClickListener, IAccountManger, ICheckVersion,
		IListenerNetWorkStatus {

	private LinearLayout mLLBack;

	private LinearLayout mLLExit;

	private LinearLayout mLLInvateCode;

	private LinearLayout mLLlogout;

	private TextView mTvTitle;

	private WebAccountManager mWebAccountManager;

	private User mUser;

	private UserDAO mUserDAO;

	private LinearLayout mLLClearCache;

	private LinearLayout mLLModifyPwd;

	private LinearLayout mLLCheckVersion;

	private LinearLayout mLLProtocol;

	/**
	 * Read from the "account_id" intent extra; it is null if the caller sent none and is passed
	 * unchanged to PwdModifyActivity.
	 */
	private String mAccountId;

	private ImageView mIvRight;

	private TextView mTvAccountId;

	private TextView mTvMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_set);
		App.getInstance().addActivity(this);
		// Order matters here: initView must assign the text views and getIntentData must set
		// mAccountId before initData writes them, and mUser must be loaded before initData reads
		// its nickname.
		initView();
		getIntentData();
		mUserDAO = UserDAO.getInstance(mContext);
		mUser = mUserDAO.selectUserByIsLogin(1);
		mWebAccountManager = WebAccountManager.getInstance(mContext);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebCheckVersionManager.getInstance(mContext).setmICheckVersion(this);
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the callbacks stops replies from reaching this screen while it is paused;
		// onResume sets them again.
		WebCheckVersionManager.getInstance(mContext).setmICheckVersion(null);
		WebAccountManager.getInstance(mContext).setmIAccountManger(null);
	}

	private void initData() {
		mTvAccountId.setText(mAccountId);
		mTvMobile.setText(mUser.getNickname());
	}

	private void initView() {

		mLLInvateCode = (LinearLayout) findViewById(R.id.ll_accout_invate_code);
		mLLExit = (LinearLayout) findViewById(R.id.ll_exit);
		mLLCheckVersion = (LinearLayout) findViewById(R.id.ll_check_version);
		mLLClearCache = (LinearLayout) findViewById(R.id.ll_clear_cache);
		mLLProtocol = (LinearLayout) findViewById(R.id.ll_linge_protocol);
		mTvMobile = (TextView) findViewById(R.id.tv_req_mobile_value);
		mLLlogout = (LinearLayout) findViewById(R.id.ll_logout);
		mTvAccountId = (TextView) findViewById(R.id.tv_account_id);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);

		mLLModifyPwd = (LinearLayout) findViewById(R.id.ll_accout_pwd_modify);
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mTvTitle.setVisibility(View.VISIBLE);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);
		mLLModifyPwd.setOnClickListener(this);
		mLLClearCache.setOnClickListener(this);
		mLLBack.setOnClickListener(this);
		mLLExit.setOnClickListener(this);
		mLLInvateCode.setOnClickListener(this);
		mLLlogout.setOnClickListener(this);
		mLLCheckVersion.setOnClickListener(this);
		mLLProtocol.setOnClickListener(this);

		mTvTitle.setText(mContext.getString(R.string.account_set));
	}

	private void getIntentData() {
		mAccountId = getIntent().getStringExtra("account_id");
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4455) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_accout_name:
			Intent accountNameIntent = new Intent(mContext, EditAccountActivity.class);
			startActivityForResult(accountNameIntent, 4455);
			break;
		case R.id.ll_accout_pwd_modify:
			// mTvMobile holds the nickname set in initData, so an empty nickname shows the
			// auth_login_pwd toast instead of opening the password screen.
			if (TextUtils.isEmpty(mTvMobile.getText())) {
				WindowsToast.makeText(mContext, mContext.getString(R.string.auth_login_pwd)).show();
			} else {
				Intent intent = new Intent(mContext, PwdModifyActivity.class);
				intent.putExtra("account_id", mAccountId);
				startActivity(intent);
			}
			break;
		case R.id.ll_accout_invate_code:
			Intent intent = new Intent(mContext, InvateAccountActivity.class);
			startActivityForResult(intent, 4455);
			break;
		case R.id.ll_check_version:
			// This only starts the request; the reply arrives later through checkVersion.
			WebCheckVersionManager.getInstance(mContext).checkVersion(mContext, 0);
			break;
		case R.id.ll_clear_cache:
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.clear_cache),
					1, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								// Runs only after the user confirms (what == 1). It deletes
								// everything under the directory FileUtils returns, then shows the
								// success toast.
								File root = FileUtils.getWanjiaDir(mContext);
								PictureUtil.deleteAllFiles(root);
								WindowsToast.makeText(mContext, mContext.getString(R.string.clear_cache_success))
										.show();
							}
							super.handleMessage(msg);
						}
					});
			break;
		case R.id.ll_exit://退出应用程序
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.exit_application),
					1, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								// After App.exit the IM connection is dropped with
								// disconnect(false), whereas the logout path calls logout; the
								// process is then killed outright.
								App.getInstance().exit();
								if (RongIM.getInstance() != null) {
									RongIM.getInstance().getRongIMClient().disconnect(false);
								}
								android.os.Process.killProcess(android.os.Process.myPid());
							}
							super.handleMessage(msg);
						}
					});

			break;
		case R.id.ll_logout:
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.is_logout),
					1, new Handler() {

						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								// This only starts the server call; the local logout is done in
								// loginOutSuccess once the manager reports success.
								mWebAccountManager.logoutAccount(mContext, mUser.getWanjiaToken());
							}
							super.handleMessage(msg);
						}
					});
			break;
		case R.id.ll_linge_protocol:
			Intent protocolIntent = new Intent(mContext, LingeProtocolActivity.class);
			startActivity(protocolIntent);
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void loginAction(UserComponment userBean) {

	}

	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {

	}

	@Override
	public void registerSuccess(UserComponment userBean) {

	}

	@Override
	public void loginOutSuccess() {
		// Marks the stored user as logged out, using the id loaded in onCreate. It then calls
		// App.exit, logs out of RongIM if an instance exists, and opens the welcome login screen
		// before finishing.
		mUserDAO.setUserLogout(0, mUser.getId());
		App.getInstance().exit();
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().logout();
		}
		Intent intent = new Intent(mContext, LoginWelcomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void requestAccountList(AccountComponment componment) {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean resultBean) {
	}

	@Override
	public void pwdModifySuccess() {
	}

	@Override
	public void findPwdWordSuccess() {

	}

	@Override
	public void checkVersion(final VersionBean bean) {
		// Compares the installed version with the server's versionCode string parsed as an int.
		// For a local 12, a server value of "12" shows the already-new toast, "13" shows the
		// update dialog, and "11" or a non-zero ret shows nothing.
		int verCode = PckManager.getVersion(mContext);
		if (bean.getRet() == 0 && verCode == Integer.valueOf(bean.getData().getVersionCode())) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.already_new_version)).show();
		} else if (bean.getRet() == 0 && verCode < Integer.valueOf(bean.getData().getVersionCode())) {
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.check_version),
					4, new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == 1) {
								try {
									// The download starts only on confirmation; any exception from
									// it is printed and nothing else is done.
									WebCheckVersionManager.getInstance(mContext).downloadFile(
											bean.getData().getDownloadUrl());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							super.handleMessage(msg);
						}
					});

			// Runs after showDialog, filling the same CommonDialog instance with the server's
			// update notes and version name.
			CommonDialog.getInstance(mContext)
					.updateVersionInfoData(bean.getData().getUpdateInfo(), bean.getData().getVersionName());
		}
	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {
	}

	@Override
	public void isExitUserName(ResultBean success) {
	}

	@Override
	public UserInfo viewAcount(AccountComponment accountInfo) {
		return null;
	}

	/**
	 * Latest byte counts from onProgress; mProgressHandler reads these fields, not the message
	 * arguments, when it updates the bar.
	 */
	private int mBytesWritten = 0;

	private int mTotalSize = 0;

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		// Called by the download with running totals. Each call posts a what-1 message, so the bar
		// is updated through mProgressHandler, which was created on the main thread along with the
		// activity.
		mBytesWritten = bytesWritten;
		mTotalSize = totalSize;
		Message message = new Message();
		message.arg1 = mBytesWritten;
		message.arg2 = mTotalSize;
		message.what = 1;
		mProgressHandler.sendMessage(message);
	}

	@Override
	public void downloadComplete() {
		// Closes the CommonDialog once the download reports that it has finished.
		CommonDialog.getInstance(mContext).dismissDialog();
	}

	@Override
	public void startDownload() {
		// A what-0 message makes the handler show the downloading dialog; later what-1 messages
		// from onProgress only move its bar.
		Message message = new Message();
		message.what = 0;
		mProgressHandler.sendMessage(message);
	}

	private Handler mProgressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The handler passes itself to the dialog, so any message that dialog sends back
				// also lands here and, unless its what is 0, refreshes the bar with the stored
				// counts.
				CommonDialog.getInstance(mContext).showDialog(mContext,
						mContext.getString(R.string.downloading), 3, mProgressHandler);
			} else {
				CommonDialog.getInstance(mContext).updateProgressBar(mBytesWritten, mTotalSize);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void uploadHead(ResultBean headBean) {
	}

	@Override
	public void editBeiZhuName(ResultBean resultBean) {
	}

	@Override
	public void initUserInfo(UserComponment userComponment) {
	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {
	}

	@Override
	public void startNetWorkRequest(String imgUrl) {

	}

	@Override
	public void endNetWorkRequest(String imgUrl) {

	}

	@Override
	public void netWorkError(String imgUrl) {
		// Unlike the income screen, this shows the toast for every network error, whatever code is
		// passed.
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}

	@Override
	public void accountAuthSuccess(UserComponment accountComponment) {
	}

    @Override
    public void getAccountIncome(AccountIncomeComponment accountComponment) {
    }

    @Override
    public void accountPayChargeSuccess(PreChargeBean payBean) {
    }
}
