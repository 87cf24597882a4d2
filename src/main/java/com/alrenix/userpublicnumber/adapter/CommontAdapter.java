/*
 * Binds a list of CommentBean to rows that show the author's nickname, the creation time as hour
 * and minute, the comment text (prefixed with "@nickname : " when it replies to someone) and a 60
 * by 60 round avatar. Tapping an avatar registers a one-off IFriendsManager on the shared
 * WebFriendsManager and sets the host activity as network listener. It then asks whether the
 * logged-in account follows the commenter, and the isAttention answer opens UserHomeCenterActivity
 * for a result. Row taps go to IListenerComontItemClick instead. setmActivity and
 * setmLoginAccountInfo must be called before an avatar is tapped.
 */
package com.alrenix.userpublicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.Comment;
import com.alrenix.userpublicnumber.bean.CommentBean;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ReplayAccount;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.ui.NearDetailActvity;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.utils.DateUtils;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class CommontAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	
	
	/**
	 * 准备用来装载数据的数据源
	 */
	
	private List<CommentBean> mDiscussList;
	
	/**
	 * The logged-in account; its id is sent as a string in the follow check.
	 */
	private AccountInfoBean mLoginAccountInfo;
	
 	/**
	 * 用来绘制组件的设备服务
	 */
	private LayoutInflater mLayoutInflater;
	
	/**
	 * 当前的上下文
	 */
	private Context mContext;
	
	/**
	 * Handed to WebManager as its network listener just before each follow check.
	 */
	private NearDetailActvity mActivity;
	
	/**
	 * 网络图片加载选项
	 */
	protected DisplayImageOptions mOptions;
	
	/**
	 * 当前登陆用户
	 */
	private User mCurrentLogionUser;
	
	/**
	 * Receives the account of a tapped row; while it is null, row taps do nothing.
	 */
	private IListenerComontItemClick mIListenerCommontItemClick;
	
	/**
	 * 构造方法
	 */
	
	public CommontAdapter(Context mContext, List<CommentBean> mDiscussList, DisplayImageOptions options){
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mDiscussList = mDiscussList;
		this.mOptions = options;
		// The logged-in user is read from the local DAO once, here, and its token is used in every
		// follow check, so a later login change does not reach this adapter. It must be non-null
		// by the time an avatar is tapped.
		mCurrentLogionUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
	}
	
	

	@Override
	public int getCount() {
		return mDiscussList == null ? 0 : mDiscussList.size();
	}
	
	/**
	 * 加载更多
	 * @param list
	 * @param isupdate
	 */
	
	public void addTailCommentList(List<CommentBean> list, boolean isupdate){
		// Appends in place and creates a list only when none is held; a null list argument makes
		// addAll throw.
		if(mDiscussList == null){
			mDiscussList = new ArrayList<CommentBean>();
		}
		mDiscussList.addAll(list);
		if(isupdate){
			this.notifyDataSetChanged();
		}
	}
	
	public List<CommentBean> getmDiscussList() {
		return mDiscussList;
	}

	/**
	 * Replaces the list without notifying, unlike notifyCommontListData below.
	 */
	public void setmDiscussList(List<CommentBean> mDiscussList) {
		this.mDiscussList = mDiscussList;
	}

	

	/**
	 * 刷新数据
	 * @param discussList
	 */
	public void notifyCommontListData(List<CommentBean> discussList)
	{
		// Swaps in the new list and redraws at once; a null list shows zero rows.
		this.mDiscussList = discussList;
		this.notifyDataSetChanged();
	}
	
	public AccountInfoBean getmLoginAccountInfo() {
		return mLoginAccountInfo;
	}

	public void setmLoginAccountInfo(AccountInfoBean mLoginAccountInfo) {
		this.mLoginAccountInfo = mLoginAccountInfo;
	}

	public NearDetailActvity getmActivity() {
		return mActivity;
	}

	public void setmActivity(NearDetailActvity mActivity) {
		this.mActivity = mActivity;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// Every bean must carry an account and a comment, because nickname, head, creation time
		// and content are read without null checks; only the reply account may be null.
		final CommentBean bean = mDiscussList.get(position);
		
		final AccountInfoBean accountInfBean = bean.getAccount();
		
		Comment comment = bean.getComment();
		
		ReplayAccount replayAccount = bean.getReplyAccount();
		
		final AccountInfoBean  accountInfoBean = bean.getAccount();
		
		final ViewHolder viewHolder;
		
		// The row is inflated and its four views found only once; recycled rows get their
		// ViewHolder back from the tag.
		if(convertView == null){
			// 获取供当前设备使用的看View
			convertView = mLayoutInflater.inflate(R.layout.item_discuss, null);
			viewHolder = new ViewHolder();
			viewHolder.mTvPeople = (TextView)convertView.findViewById(R.id.tv_discuss_people);
			viewHolder.mContent = (TextView)convertView.findViewById(R.id.tv_discuss_content);
			viewHolder.mIvPhoto = (RoundImageView)convertView.findViewById(R.id.iv_photo);
			viewHolder.mTvDate = (TextView)convertView.findViewById(R.id.tv_date);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// A nickname of "Ann" displays as "Ann:".
		viewHolder.mTvPeople.setText(accountInfoBean.getNickname()+":");
		viewHolder.mTvDate.setText(DateUtils.formatHourAndMinute(bean.getComment().getCreateTime()));
		// A reply to "Bob" with content "hi" displays as "@Bob : hi"; without a reply account,
		// only "hi" is shown.
		if(replayAccount!=null){
			viewHolder.mContent.setText("@"+replayAccount.getNickname()+" : "+comment.getContent());
		}else{
			viewHolder.mContent.setText(comment.getContent());
		}
		
		// 加载评论用户头像
		initPhoto(accountInfBean.getHead()+"s.jpg", viewHolder.mIvPhoto);
		
		// A new listener is attached on every bind, so a recycled avatar always targets its
		// current position. It re-reads the bean from mDiscussList when clicked, so if the list
		// changed after binding, it takes whatever entry is now at that position.
		viewHolder.mIvPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final CommentBean bean = mDiscussList.get(position);
				
				final AccountInfoBean accountInfBean = bean.getAccount();
				
				// Replaces whatever IFriendsManager the shared instance held. Only isAttention has
				// a body, so other results delivered while this one is registered are ignored.
				WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
					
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
					
					@Override
					public void isAttention(ResultBean resultBean) {
						int isAttention = 0;
						// A ret of 0 means the account is followed, and any other value means it
						// is not; for example, ret 0 sends an attention extra of 1.
						if(resultBean.getRet() == 0){
							isAttention = 1;
						}
						// Passes the attention flag, the commenter's user id and the account in a
						// bundle, then starts with request code 4455. The cast requires the
						// adapter to have been built with an Activity context.
						Intent mIntent = new Intent(mContext, UserHomeCenterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("account", accountInfBean);
						mIntent.putExtra("attention", isAttention);
						mIntent.putExtra("userId", accountInfBean.getUserId());
						mIntent.putExtras(bundle);
						((Activity)mContext).startActivityForResult(mIntent, 4455);
					}
					
					@Override
					public void getFriendTop(NearAccountComponment bean) {
						
					}
				});
				// Sets the activity from setmActivity as the shared WebManager's listener before
				// the request is sent.
				WebManager.getInstance(mContext).setmListenerNetWork(getmActivity());
				// Sends the logged-in user's token, the logged-in account id as a string, and the
				// commenter's user id and account id; the answer comes back through isAttention
				// above.
				WebFriendsManager.getInstance(mContext).isAttention(mContext, mCurrentLogionUser.getWanjiaToken() ,String.valueOf(getmLoginAccountInfo().getId()), accountInfBean.getUserId(), accountInfBean.getId());
			}
		});
		
		return convertView;
	}
	
	private void initPhoto(String link, ImageView mIvAccount){
		// The address is the server prefix plus link, loaded at 60 by 60. getView appends "s.jpg"
		// to the head path, so a head of "a/b" becomes "a/bs.jpg".
		ImageLoader.getInstance().displayImage("http://image-server.example/"+link, new ImageViewAware(mIvAccount), 
				mOptions, new ImageSize(60, 60), null, null);
	}
	
	/**
	 * Caches the four row views so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView mTvPeople;
		TextView mContent;
		RoundImageView mIvPhoto;
		TextView mTvDate;
	}

	/**
	 * Uses the click position directly as an index and forwards that comment's account to the
	 * listener, if one is set.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final CommentBean bean = mDiscussList.get(position);
		
		final AccountInfoBean accountInfBean = bean.getAccount();
		
		if(mIListenerCommontItemClick != null){
			mIListenerCommontItemClick.listenerCommontItemClick(accountInfBean);
		}
	}
	
	public interface IListenerComontItemClick{
		void listenerCommontItemClick(AccountInfoBean account);
	}

	public IListenerComontItemClick getmIListenerCommontItemClick() {
		return mIListenerCommontItemClick;
	}

	public void setmIListenerCommontItemClick(
			IListenerComontItemClick mIListenerCommontItemClick) {
		this.mIListenerCommontItemClick = mIListenerCommontItemClick;
	}
}
