/*
 * Starts password recovery: the user types a mobile number, it is checked locally, and the server
 * is then asked whether the number belongs to an account. The activity is WebManager's network
 * listener from onCreate and WebAccountManager's account callback from onResume, so the server's
 * answer arrives in isExitUserName. Only isExitUserName and netWorkError do any work; every other
 * account callback has an empty body. A number the server answers with code 106 moves on to
 * InputValidCodeActivity, carried in the "mobile" extra.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.alrenix.userpublicnumber.utils.FormatVerify;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener,IAccountManger,IListenerNetWorkStatus{

	private EditText mEtMobile;
	private ImageView mIvRight;
	private LinearLayout mLLOk;
	/**
	 * Trimmed number from the last submit that passed validation, kept so isExitUserName forwards
	 * the same number that was checked.
	 */
	private String mMobile;
	private TextView mTvTitle;
	private LinearLayout mLLBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foget_pwd);
		App.getInstance().addActivity(this);
		initView();
		// Failures of requests routed through WebManager are reported to this screen, which shows
		// a toast in netWorkError.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}
	private void initView(){
		mEtMobile = (EditText)findViewById(R.id.et_mobile);
		mIvRight = (ImageView)findViewById(R.id.iv_right);
		mLLOk = (LinearLayout)findViewById(R.id.ll_find_pwd);
		mTvTitle = (TextView)findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout)findViewById(R.id.ll_back);
		mLLBack.setOnClickListener(this);
		mTvTitle.setText(mContext.getString(R.string.forget_pwd_detail));
		mLLOk.setOnClickListener(this);
		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.INVISIBLE);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-set on every resume so replies to the existence check are delivered to this activity
		// while it is in front.
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_find_pwd:{
			mMobile = mEtMobile.getText().toString().trim();
			// An invalid number stops here with a toast and no request is sent; what counts as
			// valid is decided by FormatVerify.isPhone.
			if(!FormatVerify.isPhone(mMobile)){
				WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
				return;
			}
			// No value is returned here; the answer comes back later through the isExitUserName
			// callback.
			WebAccountManager.getInstance(mContext).isExitUserName(mContext,mMobile);
		}
			break;
		default:
			break;
		}
	}
	@Override
	public void isExitUserName(ResultBean bean) {
		if(bean.getRet()==101){
			WindowsToast.makeText(mContext, mContext.getString(R.string.login_client_account)).show();
		}else if(bean.getRet()==106){
			// Uses mMobile from the last click, so the next screen gets the number that was
			// validated and sent.
			Intent i = new Intent(mContext,InputValidCodeActivity.class);
			i.putExtra("mobile", mMobile);
			startActivity(i);
		}else if(bean.getRet()==0){
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_unregister)).show();
		}
	}
	@Override
	public void startNetWorkRequest(String netWorkType) {
		
	}
	@Override
	public void endNetWorkRequest(String netWorkType) {
		
	}
	@Override
	public void netWorkError(String netWorkType) {
		// Every failure reported while this is the listener shows the same generic toast, whatever
		// netWorkType is.
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}
	
	@Override
	public UserInfo viewAcount(AccountComponment bean) {
		// Returns null; this and the remaining account callbacks below have no effect on this
		// screen.
		return null;
	}
	@Override
	public void loginAction(UserComponment userComponment) {
		
	}
	@Override
	public void registerSuccess(UserComponment bean) {
		
	}
	@Override
	public void loginOutSuccess() {
		
	}
	@Override
	public void pwdModifySuccess() {
		
	}
	@Override
	public void modifyPhotoSuccess(ResultBean bean) {
		
	}
	
	@Override
	public void requestAccountList(AccountComponment componment) {
		
	}
	@Override
	public void uploadHead(ResultBean resultBean) {
		
	}
	@Override
	public void editBeiZhuName(ResultBean resultBean) {
		
	}
	@Override
	public void findPwdWordSuccess() {
		
	}
	@Override
	public void initUserInfo(UserComponment bean) {
		
	}
	@Override
	public void searchAccount(AccountComponment componment) {
		
	}
	@Override
	public void editorAccountInfoSuccess(ResultBean resultBean) {
		
	}
	@Override
	public void editorAccountPhotoSuccess(ResultBean resultBean) {
		
	}
	@Override
	public void accountAuthSuccess(UserComponment usCon) {
		
	}
	@Override
	public void getAccountIncome(AccountIncomeComponment bean) {
		
	}
	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {
		
	}
}
