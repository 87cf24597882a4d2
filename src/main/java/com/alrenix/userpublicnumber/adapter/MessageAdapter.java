/*
 * Binds a list of messages (each pairing an author account with a message) to rows showing an
 * avatar, name, text or a praise icon, time and a message image, and opens a detail screen when a
 * row is tapped. Rows reuse their inflated views through a tag-stored holder. Both images are
 * fetched by ImageLoader from a fixed remote prefix. Taps depend on the login account having been
 * set beforehand, since the click handler reads its id.
 */
package com.alrenix.userpublicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.MessageBean;
import com.alrenix.userpublicnumber.bean.MessageComponment;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.ui.NearDetailActvity;
import com.alrenix.userpublicnumber.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	public AccountInfoBean getmLoginAccount() {
		return mLoginAccount;
	}

	public void setmLoginAccount(AccountInfoBean mLoginAccount) {
		this.mLoginAccount = mLoginAccount;
	}

	/**
	 * Appends a page of messages to the current list and refreshes the list view; a null page is
	 * ignored. The current list must already be non-null here, unlike getCount, which treats a
	 * null list as empty.
	 */
	public void addMessageDataSetChanage(
			List<MessageComponment> messageList) {
		if (messageList != null) {
			mMessageList.addAll(messageList);
			notifyDataSetChanged();
		}
	}

	public List<MessageComponment> getmMessageList() {
		return mMessageList;
	}

	/**
	 * Replaces the list reference without refreshing, so the caller must call notifyDataSetChanged
	 * afterwards for the view to show the new rows.
	 */
	public void setmMessageList(List<MessageComponment> mMessageList) {
		this.mMessageList = mMessageList;
	}

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<MessageComponment> mMessageList;
	private DisplayImageOptions mOptions;
	private AccountInfoBean mLoginAccount;

	public MessageAdapter(Context context, List<MessageComponment> messageList,DisplayImageOptions options) {
		mContext = context;
		mMessageList = messageList;
		mOptions=options;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMessageList == null ? 0 : mMessageList.size();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// once per inflated row, not on every bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_message, null);
			viewHolder.mIvPhoto = (ImageView) convertView
					.findViewById(R.id.iv_photo);
			viewHolder.mTvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.mTvBlogContent = (TextView) convertView
					.findViewById(R.id.tv_coment_content);
			viewHolder.mTvReleaseTime = (TextView) convertView
					.findViewById(R.id.tv_coment_time);
			viewHolder.mIvBlogPic = (ImageView) convertView
					.findViewById(R.id.iv_blog_photo);
			viewHolder.mIvPraise=(ImageView)convertView.findViewById(R.id.iv_praise);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageComponment messageComponment = mMessageList.get(position);
		AccountInfoBean account = messageComponment.getAccount();
		MessageBean msgBean=messageComponment.getMsg();
		// Only types 1, 2 and 3 change visibility; a message of any other type keeps whatever
		// visibility the recycled row had from its previous bind.
		switch(msgBean.getType()){
		case 1://文本
			viewHolder.mIvPraise.setVisibility(View.GONE);
			viewHolder.mTvBlogContent.setVisibility(View.VISIBLE);
			viewHolder.mTvBlogContent.setText(msgBean.getContent());
			break;
		case 2://点赞
			viewHolder.mIvPraise.setVisibility(View.VISIBLE);
			viewHolder.mTvBlogContent.setVisibility(View.GONE);
			break;
		case 3://回复
			viewHolder.mIvPraise.setVisibility(View.GONE);
			viewHolder.mTvBlogContent.setVisibility(View.VISIBLE);
			viewHolder.mTvBlogContent.setText(msgBean.getContent());
			break;
		}
		viewHolder.mTvName.setText(account.getNickname());
		viewHolder.mTvBlogContent.setText(msgBean.getContent());
		viewHolder.mTvReleaseTime.setText(DateUtils
				.formatHourAndMinute(msgBean.getCreateTime()));
		// The avatar name gets the "s.jpg" suffix appended before the remote prefix is added, so a
		// head value of "u/42" is requested as prefix + "u/42s.jpg".
		initPhotoHeader(account.getHead() + "s.jpg", viewHolder.mIvPhoto);
		initMessageIconHeader(messageComponment.getMsg().getUrl(), viewHolder.mIvBlogPic);
		return convertView;
	}

	private void initMessageIconHeader(String imgUrl, ImageView iv) {
		// The relative path from the message is joined directly after the fixed prefix, so it must
		// not start with a slash or the URL gets a doubled separator.
		String photoUrl = "http://media-bucket.example/" + imgUrl;
		ImageLoader.getInstance().displayImage(photoUrl, iv, mOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String arg0, View arg1,
							int arg2, int arg3) {
					}
				});
	}
	private void initPhotoHeader(String header, ImageView iv) {
		String photoUrl = "http://media-bucket.example/" + header;
		ImageLoader.getInstance().displayImage(photoUrl, iv, mOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String arg0, View arg1,
							int arg2, int arg3) {
					}
				});
	}
	class ViewHolder {
		ImageView mIvPhoto;
		TextView mTvName;
		TextView mTvComment;
		TextView mTvBlogContent;
		TextView mTvReleaseTime;
		ImageView mIvBlogPic;
		ImageView mIvPraise;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position is shifted down by one, so position 1 reads message 0; position 0
		// would index -1 and throw.
		MessageComponment messageComponment = mMessageList.get(position-1);
		MessageBean msgBean=messageComponment.getMsg();
		NearStatus status=new NearStatus();
		// Dereferences the login account, which setmLoginAccount must have supplied before any row
		// can be tapped.
		status.setAccountId(this.mLoginAccount.getId());
		// The note id is narrowed to int, so a note id above Integer.MAX_VALUE would wrap to a
		// wrong value.
		status.setId((int)msgBean.getNoteId());
		// The context must be an Activity, because it is cast for startActivityForResult; the
		// result comes back to that activity's onActivityResult with request code 1200.
		Intent mIntent = new Intent(mContext, NearDetailActvity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("status", status);
		mIntent.putExtras(mBundle);
		((Activity) mContext).startActivityForResult(mIntent, 1200);
	}
	
}
