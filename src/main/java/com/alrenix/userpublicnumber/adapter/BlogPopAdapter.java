/*
 * Fills a popup list with one text row per string of a fixed array and reacts to taps by position.
 * Tapping the first row opens ModifyBeizhuActivity, passing the account set through
 * setmBlogAccount as the "account" extra, so that setter must be called before the menu can be
 * used. Taps on other rows do nothing. The popup window, header id, user and delete callback are
 * only stored and returned.
 */
package com.alrenix.userpublicnumber.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.ui.ModifyBeizhuActivity;

public class BlogPopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	/**
	 * Row labels; row position equals array index, and a null array gives zero rows.
	 */
	private String[] mPopBlogInfoList;
	
	private Context mContext;
	
	private LayoutInflater mLayoutInflater;
	
	private PopupWindow mPopWindows;
	
	private IDeleteAction mIDeleteAction;
	
	private String mHeaderAccountId;
	
	private AccountInfoBean mBlogAccount;
	
	private User mUser;
	
	public PopupWindow getmPopWindows() {
		return mPopWindows;
	}

	public void setmPopWindows(PopupWindow mPopWindows) {
		this.mPopWindows = mPopWindows;
	}

	public String getmHeaderAccountId() {
		return mHeaderAccountId;
	}

	public void setmHeaderAccountId(String mHeaderAccountId) {
		this.mHeaderAccountId = mHeaderAccountId;
	}
	
	public AccountInfoBean getmBlogAccount() {
		return mBlogAccount;
	}

	public void setmBlogAccount(AccountInfoBean mBlogAccount) {
		this.mBlogAccount = mBlogAccount;
	}

	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public BlogPopAdapter(Context mContext, String[] mPopBlogInfoList){
		this.mPopBlogInfoList = mPopBlogInfoList;
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mPopBlogInfoList == null ? 0 : mPopBlogInfoList.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The row is inflated and its text view found once; recycled views bring their ViewHolder
		// back through the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_blog_pop, null);
			viewHolder.mTvPopInfo = (TextView)convertView.findViewById(R.id.tv_pop_blog);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The position stays within the array because getCount is its length.
		viewHolder.mTvPopInfo.setText(mPopBlogInfoList[position]);
		return convertView;
	}
	
	static class ViewHolder{
		TextView mTvPopInfo;
	}

	public interface IDeleteAction{
		void deleteAction();
	}
	
	public IDeleteAction getmIDeleteAction() {
		return mIDeleteAction;
	}

	public void setmIDeleteAction(IDeleteAction mIDeleteAction) {
		this.mIDeleteAction = mIDeleteAction;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		otherAccountAction(position);
	}
	
	/**
	 * Only position 0 has an action. putExtra accepts the AccountInfoBean only because it is
	 * Serializable or Parcelable, and the receiving activity reads it under the key "account".
	 */
	private void otherAccountAction(int position){
		switch(position){
		case 0:
			Intent mIntent = new Intent(mContext, ModifyBeizhuActivity.class);
			mIntent.putExtra("account", mBlogAccount);
			mContext.startActivity(mIntent);
			break;
		// Position 1 and any higher position fall through without doing anything.
		case 1:
			break;
		default:
				break;
		}
	}
	
}
