/*
 * Full-screen notice shown when the account has gone offline (type 0 or no extra) or has expired
 * (any other type). It ignores all keys and offers only OK and Cancel. For type 0, OK also
 * disconnects RongIM and marks the stored user as logged out. For every type, OK then exits the
 * app and opens the welcome login screen in a new task.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;

import io.rong.imkit.RongIM;

/**
 * 帐号下线
 */
public class AccountOffLineActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mLLOk;

	private LinearLayout mLLCancel;

	private TextView mTvContent;

	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_off_line);
		App.getInstance().addActivity(this);
		initView();
		// Must run before the type check below, which reads mType.
		getIntentData();

		if (mType == 0) {
			mTvContent.setText(mContext.getString(R.string.account_off_line));
		} else {
			mTvContent.setText(mContext.getString(R.string.account_expired));
		}
	}

	private void getIntentData() {
		mType = getIntent().getIntExtra("type", 0);
	}

	private void initView() {
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mLLOk = (LinearLayout) findViewById(R.id.ll_ok);
		mLLCancel = (LinearLayout) findViewById(R.id.ll_cancel);
		mLLCancel.setOnClickListener(this);
		mLLOk.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow every key, including Back, so the screen can only be left via its buttons
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_ok:
			if (mType == 0) {
				if (RongIM.getInstance() != null) {
					RongIM.getInstance().disconnect(false);
				}
				User mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
				// Clears the login flag, setting it to 0 on the user row that was still marked as
				// logged in.
				UserDAO.getInstance(mContext).setUserLogout(0, mUser.getId());
			}

			App.getInstance().exit();
			Intent intent = new Intent(mContext, LoginWelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			break;
		case R.id.ll_cancel:
			// Cancel only closes this notice, leaving the stored login state and the IM connection
			// untouched.
			finish();
			break;

		default:
			break;
		}
	}
}
