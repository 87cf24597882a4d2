/*
 * Backs a horizontal list of status cards for one tag, with a progress footer after the last card
 * that stands for paged loading. getView builds each card's name, text, photo, avatar and follow
 * button, and wires clicks that open the status detail or the author's home page, or send a follow
 * request. When scrolling stops with the footer in view, the adapter asks WebShowManager for ten
 * more statuses for the current tag; statusShowByTag appends them and saves them to StatusDAO. The
 * adapter registers itself as listener on shared manager singletons before each request, so their
 * callbacks land in the overridden interface methods below.
 */
package com.alrenix.userpublicnumber.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baijiahulian.common.crop.uikit.GFImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.ComponmentTag;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ShowOneShowBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.StatusDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.IShowManager;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.ui.NearDetailActvity;
import com.alrenix.userpublicnumber.ui.UserHomeCenterActivity;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebShowManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import it.sephiroth.android.library.widget.AbsHListView;

import java.util.ArrayList;
import java.util.List;

public class HVSShowAdapter extends BaseAdapter implements AbsHListView.OnScrollListener,IShowManager,IListenerNetWorkStatus ,IFriendsManager{

	/**
	 * Backing list of cards; may be null, in which case only the footer row is shown.
	 */
	private List< NearAccountComponment>  mShowList ;
	private ShowOneShowBean mShowOneShowBean ;
	private LayoutInflater mInflater ;
	private Context mContext ;
	private int mLastItem ;
	/**
	 * Footer flag: 1 shows the progress footer, any other value hides it.
	 */
	private int isProgressVisiable = 0  ;
	
	private DisplayImageOptions mOptions ;
	
	private StatusDAO mStatusDAO ;
	
	/**
	 * Card whose follow button was tapped last, kept so attentionSuccess can broadcast its account
	 * id after the response arrives.
	 */
	private NearAccountComponment mCurrentSelectBean ;
	
	/**
	 * Logged-in user set by the owner; while null, row, avatar and details clicks only show the
	 * not-logged-in toast.
	 */
	private User mUser ;
	private AccountInfoBean mAccountInfo ;
	
	public User getmUser() {
		return mUser;
	}

	public void setmUser(User mUser) {
		this.mUser = mUser;
	}

	public AccountInfoBean getmAccountInfo() {
		return mAccountInfo;
	}

	public void setmAccountInfo(AccountInfoBean mAccountInfo) {
		this.mAccountInfo = mAccountInfo;
	}

	public int getIsProgressVisiable() {
		return isProgressVisiable;
	}

	public void setIsProgressVisiable(int isProgressVisiable) {
		this.isProgressVisiable = isProgressVisiable;
	}

	/**
	 * Appends a loaded page after the current cards, creating the list on first use; list must not
	 * be null.
	 */
	public void addTailHVSAdapter(List<NearAccountComponment> list){
		if(mShowList  == null )
			mShowList  = new ArrayList<NearAccountComponment>() ;
		mShowList.addAll(list) ;
		notifyDataSetChanged();  
	}
	
	/**
	 * Replaces the backing list with the given reference without copying it.
	 */
	public void notifyHVSAdapterDataSetChange(List<NearAccountComponment> list){
		mShowList  = list ;
		notifyDataSetChanged();  
	}
	
	/**
	 * Puts the new cards in front: the existing cards are appended to the passed list, which then
	 * becomes the backing list, so the caller's list is mutated. A null argument leaves the
	 * adapter with no cards and only the footer.
	 */
	public void addHeaderHVSAdapter(List<NearAccountComponment> list){
		if(list != null && mShowList != null )
			list.addAll(mShowList);
		mShowList = list ;
		notifyDataSetChanged();
	}
	
	/**
	 * @Title isLogin
	 * @Description 是否登录
	 * @return boolean
	 */
	public boolean isLogin(){
		boolean ret = false ;
		// Logged in means the DAO finds a user flagged 1 whose token is non-null and non-empty.
		User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		if(user != null && user.getWanjiaToken() !=null && !user.getWanjiaToken().equals("")){
			ret = true ;
		}
		return ret ;
	}
	
	/**
	 * @param context
	 */
	public HVSShowAdapter(Context context,List<NearAccountComponment> showList ,ShowOneShowBean showBean ,
			DisplayImageOptions options) {
		// The context must be an Activity, because row clicks cast it to start the detail screen
		// for a result.
		super();
		mInflater = LayoutInflater.from(context) ;
		this.mShowList  = showList ;
		mContext = context ;
		mShowOneShowBean = showBean ;
		mStatusDAO = StatusDAO.getInstance(context);
		mOptions = options ;
	}

	/* 
	 * getCount, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// One extra row for the footer: with 10 cards this returns 11, and with a null list it
		// returns 1.
		return mShowList == null ? 1 : mShowList .size() + 1;
	}

	/* 
	 * getItem, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return mShowList .get(position);
	}

	/* 
	 * getItemId, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/* 
	 * getViewTypeCount, (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		return  2 ;
	}

	/* 
	 * getItemViewType, (non-Javadoc)
	 * 合并头部底部
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0 ;
		// The row at index size is the footer, e.g. position 10 of 11 rows; every earlier position
		// is a card.
		if(mShowList == null || position == mShowList .size() ){
			type =  1 ;
		}
		return type;
		
	}

	/* 
	 * getView, (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Type 0 rows inflate item_show and type 1 rows inflate hlv_footer, so a recycled
		// convertView always carries the holder class matching its type.
		int type = getItemViewType(position);
		switch(type){
		case 0 :
			final ViewHolder holder ;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_show, parent , false);
				holder.mIvHeader = (GFImageView) convertView.findViewById(R.id.iv_header);
				holder.mTvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.mIvPicture = (GFImageView) convertView.findViewById(R.id.iv_photo);
				holder.mTvAttention = (TextView) convertView.findViewById(R.id.tv_attention);
				holder.mIvAttention = (ImageView) convertView.findViewById(R.id.iv_attention);
				holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
				holder.mLLNotification = (LinearLayout) convertView.findViewById(R.id.ll_add_friends);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag() ;
			}
			
			final NearAccountComponment bean = mShowList .get(position);
			// Only states 0 and 1 set the label and icon; any other value leaves what the recycled
			// view last showed.
			if(bean.getIsAttention() == 0){
				holder.mTvAttention.setText(mContext.getString(R.string.notification));
				holder.mIvAttention.setImageResource(R.drawable.ic_small_notification_nomal);
			}else if (bean.getIsAttention() == 1){
				holder.mTvAttention.setText(mContext.getString(R.string.already_attention));
				holder.mIvAttention.setImageResource(R.drawable.ic_small_notification_press);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the card opens NearDetailActvity with the status, the flag
					// isIntentHome=1 and request code 1200 for the activity's onActivityResult.
					if(mUser == null){
						WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
					}else{
						NearStatus status  = bean.getStatus(); 
						Intent intent = new Intent(mContext , NearDetailActvity.class);
						Bundle bundle =new Bundle();
						bundle.putSerializable("status", status);
						bundle.putInt("isIntentHome", 1);
						intent.putExtras(bundle);
						((Activity)mContext).startActivityForResult(intent ,1200 );
					}
				}
			});
			
			NearStatus status  = bean.getStatus(); 
			// status URL may hold several comma-separated paths; only the first is loaded into the
			// photo.
			String url = "http://images.example/" + status.getUrl();
			String header = "http://images.example/" + bean.getAccount().getHead() + "s.jpg";
			String[] urlSplite = url.split(",");
			holder.mTvName.setText(bean.getAccount().getNickname()+": ");
			// An empty description is replaced with the share-picture text.
			if(bean.getStatus().getDescription().equals("")){
				holder.mTvDetail.setText(mContext.getString(R.string.share_picture));
			}else{
				holder.mTvDetail.setText(bean.getStatus().getDescription());
			}
			ImageLoader.getInstance().displayImage(urlSplite[0], new ImageViewAware(holder.mIvPicture), 
					mOptions ,new ImageSize(170, 170) , null , null);
			ImageLoader.getInstance().displayImage(header, new ImageViewAware(holder.mIvHeader), 
					mOptions ,new ImageSize(60, 60) , null , null);
			// When the adapter's tag name matches the R.string.niming_biaotai text, the follow
			// button becomes a details link that opens the same detail screen as the card, and the
			// avatar gets no action.
			if(mShowOneShowBean.getmTagBean().getName().equals(mContext.getString(R.string.niming_biaotai))){
				holder.mIvAttention.setVisibility(View.GONE);
				holder.mTvAttention.setText(mContext.getString(R.string.xiangqing));
				holder.mLLNotification.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(mUser == null){
							WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
						}else{
							NearStatus status  = bean.getStatus(); 
							Intent intent = new Intent(mContext , NearDetailActvity.class);
							Bundle bundle =new Bundle();
							bundle.putSerializable("status", status);
							bundle.putInt("isIntentHome", 1);
							intent.putExtras(bundle);
							((Activity)mContext).startActivityForResult(intent ,1200 );
						}
					}
				});
				// Clears the avatar listener a recycled view may still hold from the other branch.
				holder.mIvHeader.setOnClickListener(null);
			}else{
				holder.mLLNotification.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(isLogin()){
							// Registers this adapter on both singletons right before the request,
							// because the avatar click below replaces the friends listener with
							// its own.
							mCurrentSelectBean = mShowList .get(position);
							WebManager.getInstance(mContext).setmListenerNetWork(HVSShowAdapter.this);
							WebFriendsManager.getInstance(mContext).setmIFrendManager(HVSShowAdapter.this);
							// Tapping follow on a card from one's own account only shows a toast
							// and sends nothing.
							if(mCurrentSelectBean.getAccount().getId().equals(mAccountInfo.getId())){
								WindowsToast.makeText(mContext, mContext.getString(R.string.cannot_attention)).show();
							}else{
								// The result returns through attentionSuccess on this adapter.
								WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext, mAccountInfo.getId() ,  
										bean.getAccount().getUserId(), mUser.getId(), bean.getAccount().getId(), mUser.getWanjiaToken(), null,
										-1,-1,mAccountInfo);
							}
						}else{
							WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
						}
					}
				});
				holder.mIvHeader.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						if(mUser == null){
							WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
						}else{
							if(mUser.getWanjiaToken() != null && mUser.getWanjiaToken().equals("")){
								int isAttention = 0 ;
								Intent intent = new Intent(mContext , UserHomeCenterActivity.class);
								Bundle bundle =new Bundle();
								bundle.putSerializable("account", bean.getAccount());
								intent.putExtra("attention", isAttention);
								intent.putExtra("userId", bean.getAccount().getUserId());
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}else{
								// Installs a one-off listener that reacts only to isAttention, so
								// the author's home page opens after the server says whether the
								// user already follows them.
								WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
									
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
									public void attentionSuccess(ResultBean bean) {
										
									}
									
									@Override
									public void isAttention(ResultBean resultBean) {
										int isAttention = 0 ;
										// Result code 0 is passed on as attention=1; any other
										// code as 0.
										if(resultBean.getRet() == 0){
											isAttention = 1 ;
										}
										Intent intent = new Intent(mContext , UserHomeCenterActivity.class);
										Bundle bundle =new Bundle();
										bundle.putSerializable("account", bean.getAccount());
										intent.putExtra("attention", isAttention);
										intent.putExtra("userId", bean.getAccount().getUserId());
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.putExtras(bundle);
										mContext.startActivity(intent);
									}
									
									@Override
									public void cancelAttentionSuccess() {
										
									}
								});
								// Keeps this adapter as network-status listener so request errors
								// still reach netWorkError.
								WebManager.getInstance(mContext).setmListenerNetWork(HVSShowAdapter.this);
								WebFriendsManager.getInstance(mContext).isAttention(mContext, mUser.getWanjiaToken(),  
								mAccountInfo.getId(), Long.valueOf(bean.getAccount().getUserId()),bean.getAccount().getId());
							}
						}
					}
				});
			}
			break; 
		case 1 :
			ViewFooterHolder footerHolder  ;
			if(convertView == null ){
				footerHolder = new ViewFooterHolder();
				convertView = mInflater.inflate(R.layout.hlv_footer, parent , false);
				footerHolder.mPbFooter = (ProgressBar) convertView.findViewById(R.id.pb_footer_progress);
				convertView.setTag(footerHolder);
			}else{
				footerHolder = (ViewFooterHolder) convertView.getTag();
			}
			// The footer view stays in the list but collapses to GONE when no load is running.
			if(isProgressVisiable == 1){
				convertView.setVisibility(View.VISIBLE);
			}else {
				convertView.setVisibility(View.GONE);
			}
			break ;
		}
		return convertView;
	}


	@Override
	public void onScrollStateChanged(AbsHListView view, int scrollState) {
		// Loading starts only once scrolling has stopped, not during every scroll frame.
		if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Logger.e("liujw", "##################getCount : "+getCount());
			// mLastItem equals getCount only when the footer is the last visible row: with 11
			// rows, first visible 8 and 3 visible gives 11.
			if (mLastItem == getCount()) {
				// Shows the footer before the request and asks for 10 statuses for the current tag
				// name; the page arrives in statusShowByTag.
				isProgressVisiable = 1 ;
				notifyDataSetChanged(); 
				WebShowManager.getInstance(mContext).setmIShowManager(this);
				WebShowManager.getInstance(mContext).statusShow(mContext,
				10, String.valueOf(mShowOneShowBean.getmTagBean().getName()) ,this);
			}
		}
	}

	@Override
	public void onScroll(AbsHListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index one past the last visible row, compared against getCount when scrolling stops.
		mLastItem = (firstVisibleItem + visibleItemCount );
	}

	class ViewHolder {
		LinearLayout mLLNotification ;
		GFImageView mIvHeader ;//头像
		TextView mTvName ;//名字
		TextView mTvDetail ;//详情
		GFImageView mIvPicture ;//图片
		ImageView mIvAttention  ;//关注icon
		TextView mTvAttention ; //关注字
	}
	
	/* 
	 * statusShowByTag, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IShowManager#statusShowByTag(java.util.List, java.lang.String)
	 */
	@Override
	public void statusShowByTag(List<NearAccountComponment> list, String tag) {
		// Appends the page to the list, then stores the same statuses in the local status table.
		addTailHVSAdapter(list);
		mStatusDAO.insertIntoStautsInfo(list);
	}

	/* 
	 * taglist, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IShowManager#taglist(com.alrenix.userpublicnumber.bean.ComponmentTag)
	 */
	@Override
	public void taglist(ComponmentTag bean) {
		
	}

	/* 
	 * startNetWorkRequest, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus#startNetWorkRequest(java.lang.String)
	 */
	@Override
	public void startNetWorkRequest(String message) {
	}

	/* 
	 * endNetWorkRequest, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus#endNetWorkRequest(java.lang.String)
	 */
	@Override
	public void endNetWorkRequest(String message) {

	}

	/* 
	 * netWorkError, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus#netWorkError(java.lang.String)
	 */
	@Override
	public void netWorkError(String message) {
		// Only messages "2" and "3" show the network-error toast; other codes are ignored.
		if(message.equals("2") ||message.equals("3")){
			WindowsToast.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}
	}

	class ViewHeaderHolder {
		ProgressBar mPbHeader ;
	}
	
	class ViewFooterHolder {
		ProgressBar mPbFooter ;
	}

	/* 
	 * getFansList, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#getFansList(com.alrenix.userpublicnumber.bean.FansComponment)
	 */
	@Override
	public void getFansList(FansComponment list) {
	}

	/* 
	 * getBlackList, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#getBlackList(com.alrenix.userpublicnumber.bean.FansComponment)
	 */
	@Override
	public void getBlackList(FansComponment list) {
	}

	/* 
	 * getAttentionList, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#getAttentionList(com.alrenix.userpublicnumber.bean.AttentionList)
	 */
	@Override
	public void getAttentionList(AttentionList list) {
	}

	/* 
	 * getFriendTop, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#getFriendTop(com.alrenix.userpublicnumber.bean.NearAccountComponment)
	 */
	@Override
	public void getFriendTop(NearAccountComponment bean) {
	}

	/* 
	 * getCommandFriendsList, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#getCommandFriendsList(com.alrenix.userpublicnumber.bean.NearAccountComponment)
	 */
	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {
	}

	/* 
	 * attentionSuccess, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#attentionSuccess(com.alrenix.userpublicnumber.bean.ResultBean)
	 */
	@Override
	public void attentionSuccess(ResultBean bean) {
		// Codes 0 (followed) and 300 (already followed) both show a toast and broadcast the tapped
		// account id so other screens can mark it as followed; other codes do nothing.
		if(bean.getRet() == 0){
			WindowsToast.makeText(mContext, mContext.getString(R.string.attention_success)).show();
			if(mCurrentSelectBean != null){
				Intent intent  = new Intent();
				intent.putExtra("accountId", mCurrentSelectBean.getAccount().getId());
				intent.setAction("com.alrenix.showoneshow.alreadynotifycation");
				mContext.sendBroadcast(intent);
			}
		}else if(bean.getRet() == 300){
			WindowsToast.makeText(mContext, mContext.getString(R.string.already_attention)).show();
			if(mCurrentSelectBean != null){
				Intent intent  = new Intent();
				intent.putExtra("accountId", mCurrentSelectBean.getAccount().getId());
				intent.setAction("com.alrenix.showoneshow.alreadynotifycation");
				mContext.sendBroadcast(intent);
			}
		}
	}

	/* 
	 * cancelAttentionSuccess, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#cancelAttentionSuccess()
	 */
	@Override
	public void cancelAttentionSuccess() {
	}

	/* 
	 * isAttention, (non-Javadoc)
	 * 
	 * @see com.alrenix.userpublicnumber.impl.IFriendsManager#isAttention(com.alrenix.userpublicnumber.bean.ResultBean)
	 */
	@Override
	public void isAttention(ResultBean resultBean) {
		
	}

}
