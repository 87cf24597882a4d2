/*
 * Searches for an account by text, checks whether the current account already follows it, then
 * opens UserHomeCenterActivity for it. onCreate loads the logged-in user and the first locally
 * stored account. The account and network listeners are set in onResume and cleared in onPause, so
 * replies reach this screen only while it is in the foreground. A search reply installs a one-off
 * IFriendsManager whose isAttention callback launches the detail screen. A progress dialog follows
 * the network callbacks tagged "0".
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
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
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.PreChargeBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.bean.UserComponment;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IAccountManger;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebAccountManager;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import io.rong.imlib.model.UserInfo;

import java.util.List;

public class SearchFriendsActivity extends BaseActivity implements View.OnClickListener,IAccountManger,IListenerNetWorkStatus{

	/**
	 * 返回按钮布局LinearLayout
	 */
	private LinearLayout mLLBack;

	private ImageView mIvRight;

	private TextView mTvMainInfo;

	private TextView mTvTitle;

	private EditText mEtSearch;

	/**
	 * 搜索按钮
	 */
	private LinearLayout mLLSearch;

	/**
	 * Assigned to this activity in onCreate before initView, which reads strings through it.
	 */
	private Context mContext;

	private User mUser;

	private AccountInfoBean mCurrentAccountBean;

	/**
	 * Keeps the first stored account only; when none exist, mCurrentAccountBean stays null and the
	 * follow check is skipped.
	 */
	private void initAccountId(){
		List<AccountInfoBean> accountInfoBeanList=AccountDAO.getInstance(mContext).selectAccountByUserId();
		if(accountInfoBeanList==null || accountInfoBeanList.size()==0){
			return;
		}
		mCurrentAccountBean = accountInfoBeanList.get(0);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		App.getInstance().addActivity(this);
		mContext=this;
		initView();
		// The user whose login flag is 1; its wanjia token authenticates both the search and the
		// follow check.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		initAccountId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//设置用户管理接口监听
		WebAccountManager.getInstance(mContext).setmIAccountManger(this);
		//设置网络请求状态监听
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing both listeners means replies arriving while paused are not delivered here.
		WebAccountManager.getInstance(mContext).setmIAccountManger(null);
		WebManager.getInstance(mContext).setmListenerNetWork(null);
	}
	
	private void initView() {
		mEtSearch= (EditText) findViewById(R.id.et_search);
		mLLSearch= (LinearLayout) findViewById(R.id.ll_search);
		mTvTitle = (TextView) findViewById(R.id.tv_release);
		mTvMainInfo = (TextView) findViewById(R.id.tv_main_title_info);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mIvRight.setVisibility(View.GONE);
		mLLBack.setVisibility(View.VISIBLE);
		mTvMainInfo.setText(mContext.getString(R.string.search_friends));
		mTvTitle.setText(mContext.getString(R.string.ok));
		mLLBack.setOnClickListener(this);
		mLLSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_search:
			String search=mEtSearch.getText().toString().trim();
			// Blank or whitespace-only input shows an error message instead of sending a request.
			if(!TextUtils.isEmpty(search)){
				WebAccountManager.getInstance(mContext).searchAccountId(mUser.getWanjiaToken(), search);
			}else{
				WindowsToast.makeText(mContext, mContext.getString(R.string.ling_ge_error)).show();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void loginAction(UserComponment userComponment) {

	}

	@Override
	public void editorAccountPhotoSuccess(ResultBean bean) {
		
	}

	@Override
	public void editorAccountInfoSuccess(ResultBean bean) {
		
	}

	@Override
	public void registerSuccess(UserComponment userComponment) {
		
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
	public void requestAccountList(AccountComponment accountComponment) {
		
	}

	@Override
	public void findPwdWordSuccess() {
		
	}

	@Override
	public void isExitUserName(ResultBean bean) {
		
	}

	@Override
	public void uploadHead(ResultBean bean) {
		
	}

	@Override
	public UserInfo viewAcount(AccountComponment accountComponment) {
		return null;
	}

	@Override
	public void editBeiZhuName(ResultBean bean) {
		
	}

	@Override
	public void initUserInfo(UserComponment userComponment) {
		
	}

	@Override
	public void searchAccount(AccountComponment accountComponment) {
		// No match or a null reply shows the server message when there is one, and always closes
		// the progress dialog.
		if(accountComponment==null
				|| accountComponment.getData()==null
				|| accountComponment.getData().size()==0){
			if(accountComponment!=null){
				WindowsToast.makeText(mContext, accountComponment.getMsg()).show();
			}
			CommonDialog.getInstance(mContext).dismissDialog();
			return;
		}
		// Only the first match is used even when several are returned.
		final AccountInfoBean account=accountComponment.getData().get(0);
		//是否关注
		WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
			@Override
			public void isAttention(ResultBean resultBean) {
				int isAttention=0;
				// ret 0 maps to attention 1, and any other ret to 0. For example, a reply of ret 0
				// opens the detail screen marked as already followed.
				if(resultBean.getRet()==0){//已经关注,不需要再次关注
					isAttention=1;
				}
				//跳转到账号详情
				Intent intent=new Intent(mContext, UserHomeCenterActivity.class);
				Bundle bundle=new Bundle();
				// The account is passed serialized under "account", with the attention flag and
				// user id as separate extras.
				bundle.putSerializable("account", account);
				intent.putExtra("attention", isAttention);
				intent.putExtra("userId", account.getUserId());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

			@Override
			public void getFriendTop(NearAccountComponment bean) {

			}

			@Override
			public void getFansList(FansComponment list) {

			}

			@Override
			public void getCommandFriendsList(NearAccountComponment bean) {

			}

			@Override
			public void getBlackList(FansComponment list) {

			}

			@Override
			public void getAttentionList(AttentionList list) {

			}

			@Override
			public void cancelAttentionSuccess() {

			}

			@Override
			public void attentionSuccess(ResultBean bean) {

			}
		});
		// Uses the current account's id, so the check is skipped when initAccountId found no
		// account.
		if(mCurrentAccountBean==null){
			CommonDialog.getInstance(mContext).dismissDialog();
			return;
		}
		// Arguments are the user's token, the current account id, then the found account's user id
		// and account id.
		WebFriendsManager.getInstance(mContext).isAttention(mContext, mUser.getWanjiaToken(), mCurrentAccountBean.getId(), Long.valueOf(account.getUserId()),account.getId());
		// Closed as soon as the request is sent; the detail screen opens later from the
		// isAttention callback.
		CommonDialog.getInstance(mContext).dismissDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonDialog.getInstance(mContext).dismissDialog();
	}

	@Override
	public void startNetWorkRequest(String message) {
		// Only requests tagged "0" drive the dialog; other tags are ignored.
		if(message.equals("0")){
			CommonDialog.getInstance(mContext).showDialog(mContext, mContext.getString(R.string.searching), 2, new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
				}
			});
		}
	}

	@Override
	public void endNetWorkRequest(String message) {
		if(message.equals("0")){
			CommonDialog.getInstance(mContext).dismissDialog();
		}
	}

	@Override
	public void netWorkError(String message) {
		if(message.equals("0")){
			CommonDialog.getInstance(mContext).dismissDialog();
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}
	}

	@Override
	public void accountAuthSuccess(UserComponment userComponment) {

	}

	@Override
	public void getAccountIncome(AccountIncomeComponment bean) {

	}

	@Override
	public void accountPayChargeSuccess(PreChargeBean payBean) {

	}
}
