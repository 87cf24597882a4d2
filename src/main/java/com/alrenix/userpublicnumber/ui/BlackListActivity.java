/*
 * Lists the accounts the logged-in account has blocked and lets each one be removed. onCreate
 * reads the logged-in user and that user's first account from the local database, then asks
 * WebFriendsManager for the block list. The answer arrives in getBlackList, and network progress
 * and errors arrive through the IListenerNetWorkStatus callbacks. isRemoving marks the next
 * getBlackList reply as the outcome of a removal, so it can show a success toast. The screen
 * switches between a loading panel, the list, and an empty or error panel.
 */
package com.alrenix.userpublicnumber.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单
 * 当前帐号拉黑的帐号列表，可以移出黑名单
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener, IFriendsManager, IListenerNetWorkStatus {

	private TextView mTvTitle;
	private ImageView mIvRight;
	private LinearLayout mLLBack;
	private ListView mLvBlackList;
	private LinearLayout mLLNonData;
	private ImageView mIvNonData;
	private TextView mTvNonData;
	private LinearLayout mLLProgress;

	private BlackListAdapter mBlackListAdapter;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, so the adapter keeps the
	 * same reference.
	 */
	private List<AccountInfoBean> mBlackList = new ArrayList<AccountInfoBean>();

	private User mUser;
	private AccountInfoBean mLoginAccountInfo;

	/**
	 * 正在移出黑名单：回来的列表是移出后的列表
	 */
	private boolean isRemoving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		App.getInstance().addActivity(this);
		initView();
		initAccountData();
		// Order matters: the views and the adapter must exist and the account must be read before
		// the request, which uses both.
		requestBlackList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets this screen again as the listener of both managers on resume, so replies come here
		// even after another screen has set itself as the listener.
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
	}

	private void initAccountData() {
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		List<AccountInfoBean> accountList = AccountDAO.getInstance(mContext).selectAccountByUserId();
		// Only the user's first account is used; with none, mLoginAccountInfo stays null and
		// requestBlackList shows the not-logged-in state.
		if (accountList != null && accountList.size() > 0) {
			mLoginAccountInfo = accountList.get(0);
		}
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);
		mIvRight = (ImageView) findViewById(R.id.iv_right);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);
		mLvBlackList = (ListView) findViewById(R.id.lv_black_list);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mLLProgress = (LinearLayout) findViewById(R.id.ll_loading);

		mLLBack.setVisibility(View.VISIBLE);
		mIvRight.setVisibility(View.GONE);
		mTvTitle.setText(mContext.getString(R.string.black_list));
		mLLBack.setOnClickListener(this);

		mBlackListAdapter = new BlackListAdapter();
		mLvBlackList.setAdapter(mBlackListAdapter);
	}

	private void requestBlackList() {
		// Without a logged-in user or account nothing is requested; a not-logged-in toast appears
		// and the empty panel is shown.
		if (mUser == null || mLoginAccountInfo == null) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
			showNonData(R.drawable.ic_non_data, mContext.getString(R.string.non_data));
			return;
		}
		// The listeners are set again before each request so that the reply reaches this screen.
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFriendsManager.getInstance(mContext).requestBlackList(mContext, mUser.getId(),
				mLoginAccountInfo.getId(), mUser.getWanjiaToken());
	}

	/**
	 * 移出黑名单，回复为移出后的黑名单
	 */
	private void removeBlack(AccountInfoBean blackAccount) {
		// Set before the request so that the reply which follows is read as a removal;
		// getBlackList and netWorkError both clear it.
		isRemoving = true;
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebFriendsManager.getInstance(mContext).cancelBlackList(mContext, mUser.getWanjiaToken(),
				mLoginAccountInfo.getId(), blackAccount.getId());
	}

	/**
	 * Hides the loading panel and the list, then shows the panel with the given picture and text;
	 * it serves both the empty case and the error case.
	 */
	private void showNonData(int imageRes, String text) {
		mLLProgress.setVisibility(View.GONE);
		mLvBlackList.setVisibility(View.GONE);
		mLLNonData.setVisibility(View.VISIBLE);
		mIvNonData.setImageResource(imageRes);
		mTvNonData.setText(text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void getBlackList(FansComponment fansComponment) {
		// A nonzero ret is a failure: the server message is shown, the current list is left
		// unchanged, and any pending removal is cleared.
		if (fansComponment.getRet() != 0) {
			isRemoving = false;
			WindowsToast.makeText(mContext, fansComponment.getMsg()).show();
			return;
		}
		if (isRemoving) {
			isRemoving = false;
			WindowsToast.makeText(mContext, mContext.getString(R.string.remove_black_success)).show();
		}
		// The reply replaces the whole list, and a null data field counts as empty.
		mBlackList.clear();
		if (fansComponment.getData() != null) {
			mBlackList.addAll(fansComponment.getData());
		}
		mBlackListAdapter.notifyDataSetChanged();
		// For example, removing the last blocked account returns an empty list, so the empty panel
		// replaces the list.
		if (mBlackList.size() == 0) {
			showNonData(R.drawable.ic_non_data, mContext.getString(R.string.non_data));
		} else {
			mLLNonData.setVisibility(View.GONE);
			mLLProgress.setVisibility(View.GONE);
			mLvBlackList.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void startNetWorkRequest(String message) {
		// The loading panel appears only while the list is still empty, so a removal on a filled
		// list leaves the rows visible.
		if (mBlackList.size() == 0) {
			mLLNonData.setVisibility(View.GONE);
			mLLProgress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void endNetWorkRequest(String message) {
		mLLProgress.setVisibility(View.GONE);
	}

	@Override
	public void netWorkError(String message) {
		isRemoving = false;
		// When entries are already shown, the error is only a toast and the list stays; when there
		// are none, the error panel takes over the screen.
		if (mBlackList.size() > 0) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		} else {
			showNonData(R.drawable.ic_net_work_error, mContext.getString(R.string.network_error));
		}
	}

	/**
	 * The remaining IFriendsManager callbacks are not used by this screen and are left empty.
	 */
	@Override
	public void getAttentionList(AttentionList attentionList) {

	}

	@Override
	public void getFansList(FansComponment fansComponment) {

	}

	@Override
	public void isAttention(ResultBean result) {

	}

	@Override
	public void attentionSuccess(ResultBean result) {

	}

	@Override
	public void cancelAttentionSuccess() {

	}

	@Override
	public void getCommandFriendsList(NearAccountComponment nearAccountComponment) {

	}

	@Override
	public void getFriendTop(NearAccountComponment nearAccountComponment) {

	}

	/**
	 * 黑名单列表适配器
	 */
	private class BlackListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBlackList.size();
		}

		@Override
		public Object getItem(int position) {
			return mBlackList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows keep their child views in the ViewHolder tag, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_black_list, null);
				holder.mIvPhoto = (ImageView) convertView.findViewById(R.id.iv_black_photo);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_black_name);
				holder.mTvRemove = (TextView) convertView.findViewById(R.id.tv_remove_black);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final AccountInfoBean account = mBlackList.get(position);
			holder.mTvName.setText(account.getNickname());
			// The avatar address is built from a fixed prefix, the account's head key and a fixed
			// suffix; while loading and on failure, the default photo from mOptionsStyle is shown.
			ImageLoader.getInstance().displayImage("http://images.example/" + account.getHead() + "s.jpg",
					holder.mIvPhoto, mOptionsStyle);
			// A new listener is set on every bind, so a recycled row removes the account it now
			// shows and not the one it first held.
			holder.mTvRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					removeBlack(account);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public ImageView mIvPhoto;
			public TextView mTvName;
			public TextView mTvRemove;
		}
	}
}
