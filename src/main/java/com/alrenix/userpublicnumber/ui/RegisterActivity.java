/*
 * Registration screen where the user enters a phone number and password, asks for a verification
 * code, then submits. Tapping the code row validates the number and asks WebAccountManager whether
 * it is already taken. The isExitUserName callback requests the code and starts a two-minute
 * countdown. Tapping complete validates every field and sends the code for checking. The
 * verifyAuthcode callback then submits mRegisterBean, guarded by isClick. registerSuccess stores
 * the user and accounts, connects to RongIM and opens TabManagerActivity.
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
import com.alrenix.userpublicnumber.bean.RegistBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.bean.WJComeMessage;
import com.alrenix.userpublicnumber.bean.WJCustomerMessage;
import com.alrenix.userpublicnumber.bean.WJGIFTMessage;
import com.alrenix.userpublicnumber.bean.WJLikeMessage;
import com.alrenix.userpublicnumber.bean.WJTANGMUMessage;
import com.alrenix.userpublicnumber.bean.WJTextMessage;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IAuthCodeManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.utils.FormatVerify;
import com.alrenix.userpublicnumber.utils.TimeCountUtil;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebAuthCodeManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJMEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJPwdEditText;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * <p>
 * 注册界面
 * </p>
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,IAccountManger,IListenerNetWorkStatus,IAuthCodeManager{

	/**
	 * 返回按钮布局LinearLayout
	 */
	private LinearLayout mLLBack;

	private ImageView mIvRight;

	/**
	 * 标题布局LinearLayout
	 */
	private LinearLayout mLLTitle;

	private TextView mTvRight;
	
	private LinearLayout mLLRight;

	/**
	 * 标题TextView
	 */
	private TextView mTvMainInfo;

	private TextView mTvGetCode;

	private EditText mEtValideCode;

	private LinearLayout mLLGetCode;

	private WJMEditText mEtUserName;

	private WJPwdEditText mEtPwd;

	/**
	 * Created on each successful code request and drives the countdown shown on mLLGetCode.
	 */
	private TimeCountUtil timeCountUtil;

	/**
	 * Carries the optional user id from the intent plus the username and password read on
	 * complete; sent as-is by verifyAuthcode.
	 */
	private RegistBean mRegisterBean;

	/**
	 * Stays true until a registration request is sent; reset by a ret 106 reply or a network error
	 * so a retry can submit again.
	 */
	private boolean isClick = true;

	/**
	 * Filled from the input fields on each click; the asynchronous callbacks read these fields
	 * rather than parameters.
	 */
	private String mUserName,mPwd,mValid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		App.getInstance().addActivity(this);
		initView();
		initData();
		//设置用户管理接口监听
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);

		// Must exist before getIntentData, which writes the user id into it.
		mRegisterBean=new RegistBean();
		
		//获取Intent传送的参数
		getIntentData();
		
		//设置验证码监听
		WebAuthCodeManager.getInstance(mContext).setmIAuthCodeManager(this);
		
		//网络状态监听
		WebManager.getInstance(mContext).setmListenerNetWork(RegisterActivity.this);
	}

	private void getIntentData() {
		// -1 marks an absent extra, so the bean's user id is set only when the caller passed one.
		long userId=getIntent().getLongExtra("userid", -1);
		if(userId!=-1){
			mRegisterBean.setUserId(userId);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mLLTitle = (LinearLayout) findViewById(R.id.ll_title);
		mLLTitle.setBackground(null);
		mTvRight = (TextView) findViewById(R.id.tv_release);
		mLLRight = (LinearLayout) findViewById(R.id.ll_release);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);
		mLLRight.setVisibility(View.VISIBLE);
		mTvRight.setText(mContext.getString(R.string.complete));
		mTvRight.setOnClickListener(this);
		
		mTvMainInfo.setText(mContext.getString(R.string.accont_set));
		mEtValideCode= (EditText) findViewById(R.id.et_code_value);
		mLLGetCode= (LinearLayout) findViewById(R.id.ll_input_code_hint);
		mEtUserName= (WJMEditText) findViewById(R.id.et_user_name);
		mEtPwd= (WJPwdEditText) findViewById(R.id.et_user_pwd);
		mTvGetCode= (TextView) findViewById(R.id.tv_code);
		mLLBack.setOnClickListener(this);
		mLLGetCode.setOnClickListener(this);
	}

	private void initData() {
		mTvGetCode.setText(mContext.getString(R.string.get_code));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_input_code_hint:
			// These values are not trimmed; getValideCode trims the number itself before
			// validating and sending it.
			mUserName = mEtUserName.getEditText().getText().toString();
			mPwd = mEtPwd.getEditText().getText().toString();
			//检测数据合法性
			boolean isRet = checkDataValide(mUserName, mPwd);
			if(isRet){
				// The code is not requested here; the reply arrives in isExitUserName, which calls
				// getValideCode only when the number is free.
				WebAccountManager.getInstance(mContext).isExitUserName(mContext, mUserName);
			}
			break;
		case R.id.tv_release:
			mUserName = mEtUserName.getEditText().getText().toString().trim();
			mPwd = mEtPwd.getEditText().getText().toString().trim();
			// Stored before validation, so the bean always holds the latest text even if
			// regAccountInfo rejects it.
			mRegisterBean.setUsername(mUserName);
			mRegisterBean.setPassword(mPwd);
			mValid = mEtValideCode.getText().toString().trim();
			regAccountInfo(mUserName,mPwd,mValid);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测数据合法性
	 * @param userName
	 * @param pwd
	 */
	private boolean checkDataValide(String userName, String pwd) {
		// Checks only the phone number; an empty number shows its own message instead of the
		// format message.
		boolean isRet=true;
		if (TextUtils.isEmpty(userName)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_emptity)).show();
			isRet= false;
		} else if (!FormatVerify.isPhone(userName)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
			isRet= false;
		}
		return isRet;
	}

	/**
	 * 获取账号注册信息
	 * @param userName 用户名
	 * @param pwd 原密码
	 * @param valid 验证码
	 */
	private void regAccountInfo(String userName,String pwd,String valid) {
		// Checks run in a fixed order and stop at the first failure: empty number, number format,
		// empty password, empty code, then password length. A 5-character password with an empty
		// code shows the empty-code message, not the length message.
		if (TextUtils.isEmpty(userName)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_emptity)).show();
			return;
		} else if (!FormatVerify.isPhone(userName)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_empty)).show();
			return;
		} else if (TextUtils.isEmpty(valid)) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.valide_emptity)).show();
			return;
		} else if (pwd.length() > 12 || pwd.length() < 6) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.pwd_simple)).show();
			return;
		}
		// The result comes back asynchronously in verifyAuthcode.
		WebAuthCodeManager.getInstance(mContext).verifyAuthcode(mUserName,mEtValideCode.getText().toString().trim());
	}

	private void getValideCode(String mobile,String pwd) {
		boolean isMobile = FormatVerify.isPhone(mobile.trim());
		if (TextUtils.isEmpty(mobile.trim())) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_emptity)).show();
		} else if (!isMobile) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_invalid)).show();
		} else {
			WebAuthCodeManager.getInstance(mContext).authcode(mobile.trim());
			// 120000 ms total with 1000 ms ticks gives 120 one-second steps; it starts only after
			// the code request has been sent.
			timeCountUtil = new TimeCountUtil(RegisterActivity.this, 120000, 1000, mLLGetCode);
			timeCountUtil.start();
		}
	}

	@Override
	public void editorAccountInfoSuccess(ResultBean bean) {

	}

	@Override
	public void loginAction(UserComponment userComponment) {

	}

	//注册成功
	@Override
	public void registerSuccess(UserComponment userComponment) {
		// 106 re-enables submission and shows the server's own message. When no user is returned,
		// nothing happens and isClick stays false.
		if(userComponment.getRet()==106){
			isClick=true;
			WindowsToast.makeText(mContext, userComponment.getMsg()).show();
		}else{
			if(userComponment.getUser()!=null){
				// The IM connection uses the user's token. The local user row is written with the
				// separate wanjia token, which is then copied onto the user object.
				reconnect(userComponment.getUser().getToken());
				UserDAO.getInstance(mContext).editorUserTable(userComponment.getWanjiaToken(), userComponment.getUser());
				userComponment.getUser().setWanjiaToken(userComponment.getWanjiaToken());
				// Accounts are inserted only when the list is non-null and non-empty.
				if(userComponment.getmAccountInfoList()!=null &&userComponment.getmAccountInfoList().size()>0){
					AccountDAO.getInstance(mContext).insertAccountTable(userComponment.getmAccountInfoList());
				}
				WindowsToast.makeText(mContext, mContext.getString(R.string.reg_success)).show();
				App.getInstance().exit();
				Intent intent=new Intent(mContext, TabManagerActivity.class);
				// Starts TabManagerActivity in a new task and clears any activities above an
				// existing instance of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}
	}

	private void reconnect(String token) {
		try {
			// The custom message types are registered only after a successful connection. The
			// token-incorrect and error callbacks do nothing, and exceptions thrown by connect are
			// only printed.
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onTokenIncorrect() {
				}

				@Override
				public void onSuccess(String userid) {
					RongCloudEvent.getInstance().setOtherListener();
					try {
						RongIMClient.registerMessageType(WJGIFTMessage.class);
						RongIMClient.registerMessageType(WJTextMessage.class);
						RongIMClient.registerMessageType(WJComeMessage.class);
						RongIMClient.registerMessageType(WJLikeMessage.class);
						RongIMClient.registerMessageType(WJCustomerMessage.class);
						RongIMClient.registerMessageType(WJTANGMUMessage.class);
					} catch (AnnotationNotFoundException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginOutSuccess() {

	}

	@Override
	public void requestAccountList(AccountComponment accountComponment) {

	}

	@Override
	public void modifyPhotoSuccess(ResultBean bean) {

	}

	@Override
	public void pwdModifySuccess() {

	}

	@Override
	public void findPwdWordSuccess() {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean bean) {

	}

	@Override
	public void isExitUserName(ResultBean bean) {
		// 0 means the number is free and a code is requested. Both 101 and 106 show the
		// already-registered message, and any other code is ignored silently.
		if(bean.getRet()==0){
			getValideCode(mUserName, mPwd);
		}else if(bean.getRet()==101){
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_register)).show();
		}else if(bean.getRet()==106){
			WindowsToast.makeText(mContext, mContext.getString(R.string.mobile_register)).show();
		}
	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void uploadHead(ResultBean bean) {
		
	}

	@Override
	public void editBeiZhuName(ResultBean bean) {
		
	}

	@Override
	public void initUserInfo(UserComponment userComponment) {
		
	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {
		
	}

	@Override
	public void verifyAuthcode(ResultBean bean) {
		if(bean.getRet()==0){//验证码验证成功
			//注册
			if(isClick){
				// Re-registers this activity as the network listener right before the registration
				// request so its errors reach netWorkError.
				WebManager.getInstance(mContext).setmListenerNetWork(this);
				WebAccountManager.getInstance(mContext).register(mContext, mRegisterBean);
				isClick=false;
			}
		}else{//验证码验证失败,请输入合法的验证码
			WindowsToast.makeText(mContext, mContext.getString(R.string.invalid_code_error)).show();
		}
	}

	@Override
	public void startNetWorkRequest(String message) {
		
	}

	@Override
	public void endNetWorkRequest(String message) {
		
	}

	@Override
	public void netWorkError(String message) {
		// Allows the complete button to submit registration again after a failed request.
		isClick=true;
		WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
	}

	@Override
	public void accountAuthSuccess(UserComponment bean) {
	}

	@Override
	public void getAccountIncome(AccountIncomeComponment bean) {
		
	}

	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {

	}
}
