/*
 * Shows one post's detail, loaded by id: the author header, a combined video-and-picture list,
 * praise/comment/share counts, and a comment tab and a praise tab that page in more rows on
 * pull-up. onCreate reads the post from the intent, registers this activity on the shared
 * WebManager, WebNearManager and WebFriendsManager instances, and then requests the post;
 * responses come back through listener callbacks such as getNearView, getCommentList, listPraise,
 * praiseSuccess and isAttention. getNearView fills the screen through initData, which posts a
 * delayed runnable that builds the media adapter and then sends message 0 so mHandler loads the
 * first comment page. Each list pages with a max/min id pair: both null means the response
 * replaces the adapter rows, otherwise it is appended. mResultCode collects the code handed to
 * setResult when the screen closes.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.adapter.BlogDetailAdapter;
import com.alrenix.userpublicnumber.adapter.BlogPopAdapter;
import com.alrenix.userpublicnumber.adapter.CommontAdapter;
import com.alrenix.userpublicnumber.adapter.PraiseListAdapter;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.CommanList;
import com.alrenix.userpublicnumber.bean.CommentBean;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.MediaInfo;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponmentList;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.bean.NearStatus;
import com.alrenix.userpublicnumber.bean.PraiseAccountBean;
import com.alrenix.userpublicnumber.bean.PraiseBean;
import com.alrenix.userpublicnumber.bean.PraiseComponmentBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.PraiseDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;
import com.alrenix.userpublicnumber.impl.INearManagerListener;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.sharemanager.WeiboManager;
import com.alrenix.userpublicnumber.utils.PictureUtil;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;
import com.alrenix.userpublicnumber.webmamager.WebManager;
import com.alrenix.userpublicnumber.webmamager.WebNearManager;
import com.alrenix.userpublicnumber.widget.wanjiaview.CommonDialog;
import com.alrenix.userpublicnumber.widget.wanjiaview.PopWindowShare;
import com.alrenix.userpublicnumber.widget.wanjiaview.RoundImageView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WJListView;
import com.alrenix.userpublicnumber.widget.wanjiaview.WindowsToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 陌生人单个信息详情
 *
 */
public class NearDetailActvity extends BaseActivity implements
		View.OnClickListener, IFriendsManager, BlogPopAdapter.IDeleteAction, PopWindowShare.IAppShare,
		IListenerNetWorkStatus, CommontAdapter.IListenerComontItemClick,
		INearManagerListener {

	/**
	 * Post as returned by the server in getNearView; null until that response arrives. Delete,
	 * praise-record and share lookups read it, while request ids come from mStatus.
	 */
	private NearStatus mNearStatus; // 陌生人详情

	/**
	 * Post passed in the intent under "status". initView and initCommunication read it during
	 * onCreate, before any response, so it must be present when the activity starts.
	 */
	private NearStatus mStatus; // 从home页传来的nearstatus
	/**
	 * Author account taken from the getNearView response. The avatar, notification, praise and
	 * comment handlers read it, so they depend on that response having arrived.
	 */
	private AccountInfoBean mAccountInfoBean; // 陌生人信息对象

	private TextView mTvTitle; // title

	private LinearLayout mLLBack; // 返回按钮

	private TextView mTvBlogContent; // 描述内容

	private RoundImageView mIvAccount; // 头像

	
	/**
	 * Created inside the comment popup by initPopWindows, not from the activity layout.
	 */
	private EditText mEtReply; // 评论输入框
	private TextView mTvAccountName; // 账户名
	private TextView mTvAccountId; // 账户id
	private ImageView mIvMessage; // 私信按钮
	private ImageView mIvCall; // 电话按钮

	private ImageView mCbNotifycation; // 通知标记
	private ImageView mIvPraise; // 赞标记

	private PullToRefreshScrollView mPullRefreshScrollView; // 刷拉刷新

	private WJListView mLvPicList; // 图片
	private CommontAdapter mCommontAdapter; // 评论列表适配器
	private ListView mLvCommont; // 评论列表
	private ListView mLvPop;
	private PopWindowShare menuWindow; // 分享popwindow

	private TextView mTvPraiseCount; // 赞数
	private TextView mTvShare; // 分享数
	private TextView mTvDiscuss; // 讨论数

	private LinearLayout mLLDiscuss; // 讨论layout
	private LinearLayout mLLPraise; // 赞
	private LinearLayout mLLShare; // 分享layout
	
	private LinearLayout mLLCommentList; // 评论列表 layout
	private LinearLayout mLLPraiseList; //  赞列表 layout
	
	private TextView mTvComment; // 评论
	private TextView mTvPraise; // 赞

	private ImageView mIvRight; // 第二个btn

	private LinearLayout mLLDelete; // 删除编辑框
	private LinearLayout mLLNotifycation; // 通知

	/**
	 * Set when a comment row is tapped and cleared by the discuss button. When non-null, the next
	 * comment is sent as a reply carrying this account's user id and id; when null it is sent as a
	 * top-level comment.
	 */
	private AccountInfoBean mReplayAccountInfo; //回复的目标accountinfo对象对象
	private LinearLayout mLLNonData; // 无数据请求
	private LinearLayout mLLLoading; // 加载布局
	private LinearLayout mLLContent; // 内容布局
	private TextView mTvNonData; // 无数据提示
	private ImageView mIvNonData; // 无数据icon

	private ListView mLvPraise; // 赞列表
	private InputMethodManager mMinputMethodManager;
	
	private PopupWindow mPopWindowsComment;

	private LinearLayout mLLSendCommont;
	 /**
	  * Logged-in user, looked up by login flag 1. Its token is passed with every request this
	  * screen makes.
	  */
	 private User mUser; //登陆用户信息

	 /**
	  * Local copy of the post's first image. It is downloaded on the first share and reused for
	  * every later share choice.
	  */
	 private String mShareFilePath; // 分享图标路径
	 
	 /**
	  * Local record of posts the user has praised, queried with the post id and type 0. The praise
	  * button decides between praising and cancelling from this record, not from the server flag.
	  */
	 private PraiseDAO mPraiseDAO; // 赞持久化
	 
	 /**
	  * Comment paging cursor. loadMoreComment sets it to the id of the last loaded comment; the
	  * first-page loads reset it to null.
	  */
	 private String mCommentMaxId;
	 private String mCommentMinId; //评论listview分页参数
	 /**
	  * Praise paging cursor, handled the same way as the comment cursors but by loadMorePraise and
	  * message 1.
	  */
	 private String mPraiseMaxId;
	 private String mPraiseMinId; //赞Listview listview分页参数
		
	 private PraiseListAdapter mPraiseListAdapter;
	 /**
	  * Read from the "isIntentHome" extra with default 0. The avatar only opens the user center
	  * when this is 1.
	  */
	 private int isIntentHome; //是否来自首页
	 
	 private BlogDetailAdapter mBlogDetailAdapter;
	 /**
	  * First row of the local account query for the logged-in user. It is the acting account for
	  * praise, comment, follow and delete requests, and its id is compared with the author's to
	  * decide owner-only controls.
	  */
	 private AccountInfoBean mCurrentAccountBean;	 //当前登录用户信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_near_single_blog);
		App.getInstance().addActivity(this);

		// onCreate runs these steps in a set order. getIntentExtra must come before initView,
		// which reads mStatus. initAccountId must come before initCommunication and the adapter
		// setup, which read mCurrentAccountBean. initPopWindows creates mEtReply, which the click
		// handlers use.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);

		mPraiseDAO = PraiseDAO.getInstance(mContext);
		getIntentExtra();
		initView();
		initAccountId();
		initCommunication();
		initPraiseList();
		initCommontData();
		initPopWindows();
		
		// The managers are shared singletons, so these setters decide which screen gets their
		// callbacks. They are set before the request so the response reaches this activity; the
		// second near-manager listener slot is cleared.
		WebManager.getInstance(mContext).setmListenerNetWork(this);
		WebNearManager.getInstance(mContext).setmINearManagerListener(this);
		WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
		WebNearManager.getInstance(mContext).setmINearQoneListener(null);
		
		
		// Requests the post by the intent's id. The answer arrives in getNearView, and network
		// start and end are reported to startNetWorkRequest and endNetWorkRequest.
		WebNearManager.getInstance(mContext).requestNearView(
				mContext, mUser.getWanjiaToken(),
				mStatus.getId()); // 发起网络请求
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 获得上级intent传递的参数
	 */
	private void getIntentExtra() {
		Intent intent = getIntent();
		isIntentHome = intent.getIntExtra("isIntentHome", 0);
		mStatus = (NearStatus) intent.getSerializableExtra("status");
	}

	
	/**
	 * 获得当前登录accountid
	 */
	private void initAccountId() {
		List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(
				mContext).selectAccountByUserId();
		// Leaves the field unchanged when the query returns null or no rows.
		if (accountInfoBeanList != null && accountInfoBeanList.size() != 0) {
			mCurrentAccountBean = accountInfoBeanList.get(0);
		}

	}
	
	
	/**
	 * 初始化评论适配器
	 */
	private void initCommontData() {
		// Starts with a null list. Rows are set or appended later by notifyCommontList, and row
		// taps come back through listenerCommontItemClick.
		mCommontAdapter = new CommontAdapter(mContext, null, mOptionsStyle);
		mCommontAdapter.setmIListenerCommontItemClick(this);
		mCommontAdapter.setmActivity(this);
		mCommontAdapter.setmLoginAccountInfo(mCurrentAccountBean);
		mLvCommont.setAdapter(mCommontAdapter);
		mLvCommont.setOnItemClickListener(mCommontAdapter);

	}
	
	
	/**
	 * 加载更多赞列表
	 */
	private void loadMorePraise() {
		// Pages from the last praise row. For example, if that row's praise id is 57, the request
		// goes out with max "57" and min null; because the max cursor is now non-null,
		// pullToRefreshPraiseList appends the response instead of replacing the list.
		List<PraiseAccountBean> praiseList = mPraiseListAdapter.getmPraiseList();
		
		
		if(praiseList != null) {
			mPraiseMinId = null;
			mPraiseMaxId =  String.valueOf(praiseList.get(praiseList.size()-1).getPraise().getId());
			WebNearManager.getInstance(mContext).requestListPraise(mContext, mUser.getWanjiaToken(), mStatus.getId(), mPraiseMaxId, mPraiseMinId);
		}
	}
	
	
	/**
	 * 加载更多评论列表
	 */
	private void loadMoreComment() {
		// Same cursor scheme as loadMorePraise, using the id of the last comment in the adapter,
		// so the next comment response is appended by notifyCommontList.
		List<CommentBean> commentList = mCommontAdapter.getmDiscussList();
		
		
		if(commentList != null) {
			mCommentMinId = null;
			mCommentMaxId =  String.valueOf(commentList.get(commentList.size()-1).getComment().getId());
			WebNearManager.getInstance(mContext).requestListComment(mContext, mUser.getWanjiaToken(), mStatus.getId(), mCommentMaxId, mCommentMinId);
		}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mLLShare = (LinearLayout) findViewById(R.id.ll_share);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mTvDiscuss = (TextView) findViewById(R.id.tv_discuss_count);
		mLLDiscuss = (LinearLayout) findViewById(R.id.ll_discuss);
		mLvCommont = (ListView) findViewById(R.id.lv_commont);
		mTvComment = (TextView) findViewById(R.id.tv_commont_content);
		mTvPraise = (TextView) findViewById(R.id.tv_praise_content);
		
		// Plain labels shown until initData adds the counts, for example "discuss 3".
		mTvComment.setText(mContext.getString(R.string.discuss));
		mTvPraise.setText(mContext.getString(R.string.dian_zan));
		
		mLLCommentList = (LinearLayout) findViewById(R.id.ll_commont_list);
		mLLPraiseList = (LinearLayout) findViewById(R.id.ll_praise_list);
		
		
		
		mLLPraise = (LinearLayout) findViewById(R.id.ll_praise);

		mLLDiscuss.setOnClickListener(this);
		mLLPraise.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mTvPraise.setOnClickListener(this);
		mLLShare.setOnClickListener(this);
		
		// The comment tab starts highlighted, which matches mIsPraise starting as false.
		mTvComment.setTextColor(mContext.getResources().getColor(
				R.color.global_common_blue));
		mTvPraise.setTextColor(mContext.getResources().getColor(
				R.color.global_text_gray));
		mTvNonData = (TextView) findViewById(R.id.tv_non_data);
		mIvNonData = (ImageView) findViewById(R.id.iv_non_data);
		mLLNonData = (LinearLayout) findViewById(R.id.ll_non_data);

		mLLLoading = (LinearLayout) findViewById(R.id.ll_loading);
		mLLContent = (LinearLayout) findViewById(R.id.ll_content);

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		// Only pulling from the end is enabled; the pull-down callback is empty.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Ends the refresh indicator at once and then issues the request. listPraise,
				// endNetWorkRequest and netWorkError also end it.
				mPullRefreshScrollView.onRefreshComplete();
				// mIsPraise, set by the tab clicks and by praiseSuccess, chooses which list gets
				// its next page.
				if(mIsPraise) {
					loadMorePraise();
				} else {
					loadMoreComment();
				}
			}

		});

		mTvNotification = (TextView) findViewById(R.id.tv_notification);
		mLLDelete = (LinearLayout) findViewById(R.id.ll_delete_blog);
		mLLNotifycation = (LinearLayout) findViewById(R.id.ll_notification);

		mLvPicList = (WJListView) findViewById(R.id.lv_picture_list);
		mIvPraise = (ImageView) findViewById(R.id.iv_praise);
		mTvPraiseCount = (TextView) findViewById(R.id.tv_praise_count);

		mIvCall = (ImageView) findViewById(R.id.iv_call);
		mIvMessage = (ImageView) findViewById(R.id.iv_message);
		mCbNotifycation = (ImageView) findViewById(R.id.cb_notification);
		mIvAccount = (RoundImageView) findViewById(R.id.iv_accout);
		mTvAccountId = (TextView) findViewById(R.id.tv_accout_id);
		mTvAccountName = (TextView) findViewById(R.id.tv_accout_name);
		mLLBack = (LinearLayout) findViewById(R.id.ll_back);

		mLLBack.setOnClickListener(this);
		mLvPraise = (ListView) findViewById(R.id.lv_praise);
		mTvBlogContent = (TextView) findViewById(R.id.tv_blog_info);

		mIvRight = (ImageView) findViewById(R.id.iv_right);

		mTvTitle = (TextView) findViewById(R.id.tv_main_title_info);

		mTvTitle.setText(mContext.getString(R.string.blog_info));

		mIvRight.setVisibility(View.INVISIBLE);
		mLLBack.setVisibility(View.VISIBLE);

		mIvCall.setOnClickListener(this);
		mIvMessage.setOnClickListener(this);
		mCbNotifycation.setOnClickListener(this);
		// For posts with ctype 2 the avatar gets no click listener, so it never opens the user
		// center.
		if(mStatus.getCtype() != 2) {
			mIvAccount.setOnClickListener(this);
		}
		mLLDelete.setOnClickListener(this);
		mLLNotifycation.setOnClickListener(this);

	}

	/**
	 * 根据发布者设置删除和通知按钮的显示
	 */
	private void initCommunication() {

		// The author of the post sees the delete control. Other viewers see the notification
		// control, except on ctype 2 posts, where both stay hidden.
		if (mStatus.getAccountId().equals(mCurrentAccountBean.getId())) { // 删除按钮
			mLLDelete.setVisibility(View.VISIBLE);
			mLLNotifycation.setVisibility(View.GONE);
		} else {
			mLLDelete.setVisibility(View.GONE);

			if (mStatus.getCtype() == 2) { // ctype 为 2 时不显示通知
				mLLNotifycation.setVisibility(View.GONE);
			} else {
				mLLNotifycation.setVisibility(View.VISIBLE);
			}
		}

	}

	
	/**
	 * 初始化赞列表
	 * 
	 */
	private void initPraiseList() {
		// Starts with a null list and is filled by pullToRefreshPraiseList; row taps go to the
		// adapter itself.
		mPraiseListAdapter = new PraiseListAdapter(mContext, null, mOptionsStyle);

		mPraiseListAdapter.setmLoginAccountInfo(mCurrentAccountBean);
		mPraiseListAdapter.setmActivity(this);
		mLvPraise.setAdapter(mPraiseListAdapter);
		mLvPraise.setOnItemClickListener(mPraiseListAdapter);

	}

	
	/**
	 * 加载赞列表
	 * @param praiseList
	 */
	private void pullToRefreshPraiseList(PraiseComponmentBean praiseList) {
		// Handles three cases. If the response has rows, the praise panel is shown and the rows
		// are replaced or appended depending on the cursors. If there are no rows and the adapter
		// is empty, the panel is hidden. If there are no rows but earlier pages exist, pull-up is
		// turned off, because no further page exists.
		if (praiseList.getData() != null && praiseList.getData().size() != 0) {
			mLLCommentList.setVisibility(View.GONE);
			mLLPraiseList.setVisibility(View.VISIBLE);
			List<PraiseAccountBean> data = praiseList.getData();
			
			if (data != null && data.size() > 0) {
				// Both cursors null means a first-page load, as set by mHandler or praiseSuccess.
				if (mPraiseMinId == null && mPraiseMaxId == null) {
					mPraiseListAdapter.notifyPraiseList(data);
				} else {
					mPraiseListAdapter.addTailPraiseList(data, true);
				}
			}

		} else if (mPraiseListAdapter.getmPraiseList() == null
				|| mPraiseListAdapter.getmPraiseList().size() == 0) {
			mLLPraiseList.setVisibility(View.GONE);
		} else {
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}
	
	/**
	 * 显示信息
	 * 
	 * @param nearInfoDetail
	 */
	private void initData(NearInfoComponment nearInfoDetail) {
		// A response without data leaves the screen untouched and skips the delayed runnable, so
		// no lists are requested.
		if (nearInfoDetail.getData() == null) {
			return;
		}
		mAccountInfoBean = nearInfoDetail.getData().getAccount();
		mNearStatus = nearInfoDetail.getData().getStatus();

		mVideoMediaList.clear();
		mPicMediaList.clear();

		// The share count is derived, not read from the server. For example, 4 praises and 2
		// comments give 4*3 + 2*7 = 26, shown as "(26)".
		int shareCount = mNearStatus.getPraiseCount() * 3
				+ mNearStatus.getCommentCount()
				* 7; // 规则
		mTvPraiseCount.setText("(" + String.valueOf(mNearStatus.getPraiseCount()) + ")");
		mTvDiscuss.setText("(" + String.valueOf(mNearStatus.getCommentCount())
				+ ")");
		mTvShare.setText("(" + String.valueOf(shareCount) + ")");
		mTvPraise.setText(mContext.getString(R.string.dian_zan) + " "+ String.valueOf(mNearStatus.getPraiseCount()));
		mTvComment.setText(mContext.getString(R.string.discuss) + " "+ String.valueOf(mNearStatus.getCommentCount()));
		// The tags keep the plain integer counts. publicCommentSuccess, praiseSuccess and the
		// praise-cancel path increment or decrement these tags instead of parsing label text that
		// contains brackets or words.
		mTvComment.setTag(mNearStatus.getCommentCount());
		mTvPraiseCount.setTag(mNearStatus.getPraiseCount());

		// Both fields are comma-separated paths. For example, "a,b" yields two entries, while an
		// empty field splits into a single "" entry, which makes the loop stop at once and leaves
		// the list empty.
		String[] imageList = mNearStatus.getUrl().split(",");
		String[] videoList = mNearStatus.getVideo().split(",");

		// The avatar and each thumbnail use the stored path with "s.jpg" appended.
		initPhoto(mAccountInfoBean.getHead() + "s.jpg");
		for (int i = 0; i < imageList.length; i++) {
			// Stops at the first empty entry, so any entries after an empty one are dropped.
			if (imageList[i].equals("")) {
				break;
			}
			MediaInfo info = new MediaInfo();
			info.setFilePath(imageList[i]);
			info.setFileThumb(imageList[i] + "s.jpg");
			info.setType(0);
			mPicMediaList.add(info);
		}
		for (int i = 0; i < videoList.length; i++) {
			if (videoList[i].equals("")) {
				break;
			}
			MediaInfo info = new MediaInfo();
			info.setFilePath(videoList[i]);
			info.setFileThumb(videoList[i] + "s.jpg");
			info.setType(1);
			mVideoMediaList.add(info);
		}
		// 视频放在前面
		mVideoMediaList.addAll(mPicMediaList);
		mTvAccountId.setText(String.valueOf(mAccountInfoBean.getId()));
		mTvAccountName.setText(mAccountInfoBean.getNickname());
		// An empty description is replaced by the share_picture placeholder text.
		if (mNearStatus.getDescription().equals("")) {
			mTvBlogContent.setText(mContext.getString(R.string.share_picture));
		} else {
			mTvBlogContent.setText(mNearStatus.getDescription());
		}

		// The runnable runs 200 ms later on the main thread, after the media lists above are
		// filled.
		mHandler.postDelayed(runnable, 200);
	}

	/**
	 * Builds the media adapter from mVideoMediaList, which by now also holds the pictures, and
	 * sizes it with the window width. It then sets the praise icon from the server's praised flag
	 * (1 means praised) and sends message 0 to load the first comment page.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			
			mBlogDetailAdapter = new BlogDetailAdapter(NearDetailActvity.this.mContext,
					mVideoMediaList, mOptionsStyle, mWindowWidth);
			
			mLvPicList.setAdapter(mBlogDetailAdapter);
			mLvPicList.setOnItemClickListener(mBlogDetailAdapter);

			if (mNearStatus.getPraised() == 1) {
				mIvPraise.setImageResource(R.drawable.ic_praise_press);
			} else {
				mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
			}
			// Comments are loaded only after the post details, because mHandler's request needs
			// the screen already filled.
			mHandler.sendEmptyMessage(0);
		}
	};

	/**
	 * mPicMediaList is a staging list that gets merged into mVideoMediaList. Both are cleared at
	 * the start of each initData, so a reload does not add duplicates.
	 */
	private List<MediaInfo> mPicMediaList = new ArrayList<MediaInfo>();
	private List<MediaInfo> mVideoMediaList = new ArrayList<MediaInfo>();

	/**
	 * Message 0 resets the comment cursors, highlights the comment tab and requests the first
	 * comment page. Any other value does the same for praises. Which panel is visible is decided
	 * later, in notifyCommontList or pullToRefreshPraiseList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 0) { // 加载评论列表
				mCommentMaxId = null;
				mCommentMinId = null;
				mTvComment.setTextColor(mContext.getResources().getColor(
						R.color.global_common_blue));
				mTvPraise.setTextColor(mContext.getResources().getColor(
						R.color.global_text_gray));
				WebNearManager.getInstance(mContext).requestListComment(mContext, mUser.getWanjiaToken(), mStatus.getId(), mCommentMaxId, mCommentMinId);
			} else { // 加载赞列表
				mPraiseMaxId = null;
				mPraiseMinId = null;
				mTvComment.setTextColor(mContext.getResources().getColor(
						R.color.global_text_gray));
				mTvPraise.setTextColor(mContext.getResources().getColor(
						R.color.global_common_blue));
				WebNearManager.getInstance(mContext).requestListPraise(mContext, mUser.getWanjiaToken(), mStatus.getId(), mPraiseMaxId, mPraiseMinId);
			}
			
		}
	};
	/**
	 * 初始化图片
	 * 
	 * @param url
	 */
	private void initPhoto(String url) {
		// Loads the avatar from a fixed media base URL plus the given path, with a 60x60 target
		// size.
		ImageLoader
				.getInstance()
				.displayImage(
						"http://media-bucket.example/" + url,
						new ImageViewAware(mIvAccount),
						mOptionsStyle,
						new ImageSize(60,
								60), null, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared WebManager back at this activity, so network progress is reported here
		// again after another screen was on top.
		WebManager.getInstance(mContext).setmListenerNetWork(this);

	}
	/**
	 * 当前是否显示赞列表
	 */
	private boolean mIsPraise = false;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 4455 reloads the user, the account and the post, re-registers the listeners,
		// and keeps 4455 as this screen's own result. Codes 2121 and 1212 only switch the
		// notification icon to pressed or normal.
		if (resultCode == 4455) { // 从detail那页面回调过来
			
			mResultCode = 4455;
			
			mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
			initAccountId();
			WebManager.getInstance(mContext).setmListenerNetWork(this);
			WebNearManager.getInstance(mContext).requestNearView(
					mContext, mUser.getWanjiaToken(),
					mStatus.getId()); // 发起网络请求
			WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
			
		} else if (resultCode == 2121) {
			mCbNotifycation
			.setImageResource(R.drawable.ic_notification_press);
		} else if(resultCode == 1212) {
			mCbNotifycation
			.setImageResource(R.drawable.ic_notification_nomal);
		}

	}

	/**
	 * 展示share分享
	 */
	private void showWindows() {

		// Opens the share popup at the bottom of rl_frame. The chosen target comes back through
		// onClickAppShare.
		menuWindow = new PopWindowShare(this, this);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back: // 返回按钮
				// Hands back mResultCode, which is 0, 133 or 4455 depending on earlier actions.
				setResult(mResultCode);
				finish();
				break;
		case R.id.ll_share: // 分享布局
				showWindows();
				break;
		case R.id.iv_accout: // 头像按钮
				if(isIntentHome == 1) { // 仅来自首页时跳转用户中心
					// Swaps in a one-off friend listener, so the next isAttention response opens
					// the user center instead of updating the icon. It stays registered until the
					// notification button or result 4455 registers this activity again.
					WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
						
						@Override
						public void isAttention(ResultBean resultBean) {
							// ret 0 is treated as already following, which is passed on as
							// attention 1.
							int isAttention = 0;
							if (resultBean.getRet() == 0) {
								isAttention = 1;
							}
							
							// When the author is the current account, the local background image
							// is copied onto the author bean before it is passed on.
							if(mAccountInfoBean.getId().equals(mCurrentAccountBean.getId())) {
								mAccountInfoBean.setBgimg(mCurrentAccountBean.getBgimg());
							}
							// Only accounts with certifyType 0 open the user center; for other
							// values the tap does nothing.
							if (mAccountInfoBean.getCertifyType() == 0) {
								Intent intent = new Intent(
										mContext,
										UserHomeCenterActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"account", mAccountInfoBean); // 跳转到用户中心
								intent.putExtra("attention", isAttention);
								intent.putExtra("userId", mAccountInfoBean.getUserId());
								intent.putExtras(bundle);
								// Started with request code 4455; the result is handled in
								// onActivityResult.
								startActivityForResult(intent, 4455);

							}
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
					WebFriendsManager.getInstance(mContext).isAttention(mContext, mUser.getWanjiaToken(), mCurrentAccountBean.getId(), mAccountInfoBean.getUserId(), mAccountInfoBean.getId());
				}
				break;
		case R.id.ll_delete_blog: // 删除按钮
				// Shows a confirmation dialog. Only a reply message with what == 1 sends the
				// delete request, whose success arrives in deleteNearBlogSuccess.
				CommonDialog.getInstance(mContext).showDialog(
						mContext,
						mContext.getString(R.string.confire_delete),
						1,
						new Handler() {
							@Override
							public void handleMessage(android.os.Message msg) {
								if (msg.what == 1) {
									WebNearManager.getInstance(mContext)
											.requestDeleteNearBlog(
													mContext,
													mUser.getWanjiaToken(),
													String.valueOf(mNearStatus
															.getId()));
								}

								super.handleMessage(msg);
							}
						});
				break;
		case R.id.iv_blog_pop:
				// The post owner gets the delete menu entries; other viewers get the pop_blog
				// entries. The delete entry calls back into deleteAction.
				if (mNearStatus.getAccountId().equals(mCurrentAccountBean.getId())) {
					Resources res = mContext.getResources();
					String[] popList = res.getStringArray(R.array.delete);
					showBlogPop(v, mCurrentAccountBean, popList);
				} else {
					Resources res = mContext.getResources();
					String[] popList = res.getStringArray(R.array.pop_blog);
					showBlogPop(v, mCurrentAccountBean, popList);
				}
				break;
		case R.id.cb_notification: // 通知按钮

				// Registers this activity again before the request, so attentionSuccess and
				// isAttention arrive here rather than at the avatar's one-off listener.
				if (isLogin()) {
					WebFriendsManager.getInstance(mContext).setmIFrendManager(this);
					WebFriendsManager.getInstance(mContext).addNotificationFriends(mContext,
								mCurrentAccountBean.getId(), mAccountInfoBean.getUserId(),
								mUser.getId(),
								mAccountInfoBean.getId(), mUser.getWanjiaToken(),
								null, -1, -1, mAccountInfoBean);
				} else {
					WindowsToast.makeText(mContext,
								mContext.getString(R.string.un_login)).show();
				}
				break;
		case R.id.ll_praise: // 点赞
				if (isLogin()) {
					// Toggles based on the local praise record. Cancelling ends in
					// praiseCancelSuccess, praising ends in praiseSuccess, and a praise also sends
					// the post's first image path.
					boolean isAlreadyPraise = mPraiseDAO.isAlreadyPraise(
							mNearStatus.getId(), 0);
					if (isAlreadyPraise) {
						WebNearManager.getInstance(mContext).setmINearManagerListener(this);
						WebNearManager.getInstance(mContext).setmINearQoneListener(null);
						WebNearManager.getInstance(mContext).requestCancelPraise(mContext,
								mUser.getWanjiaToken(),
								mCurrentAccountBean.getId(),
								String.valueOf(mAccountInfoBean.getUserId()),
								mNearStatus.getAccountId(), mStatus.getId()); // 取消赞
					} else {
						String[] picSplite = mNearStatus.getUrl().split(",");
						WebNearManager.getInstance(mContext).setmINearManagerListener(this);
						WebNearManager.getInstance(mContext).setmINearQoneListener(null);
						WebNearManager.getInstance(mContext).requestPraise(mContext,
								mUser.getWanjiaToken(),
								mCurrentAccountBean.getId(),
								String.valueOf(mAccountInfoBean.getUserId()),
								mNearStatus.getAccountId(), mStatus.getId(),
								picSplite[0]); // 赞
					}
				} else {
					WindowsToast.makeText(mContext,
							mContext.getString(R.string.un_login)).show();
				}
			break;
		case R.id.ll_discuss: // 发表意见

			// Clears any reply target, so the comment is sent as a top-level comment.
			mEtReply.setHint("");
			mReplayAccountInfo = null;
			showCommontView();
			break;
		case R.id.tv_commont_content: // 评论 按钮
			// Switching tabs re-enables pull-up, because the praise path may have turned it off. A
			// request is made only when the adapter is empty, using the current cursors.
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mIsPraise = false;
			
			mTvComment.setTextColor(mContext.getResources().getColor(
					R.color.global_common_blue));
			mTvPraise.setTextColor(mContext.getResources().getColor(
					R.color.global_text_gray));
			mLLCommentList.setVisibility(View.VISIBLE);
			mLLPraiseList.setVisibility(View.GONE);
			if (mCommontAdapter.getCount() == 0) {
				WebNearManager.getInstance(mContext).requestListComment(mContext, mUser.getWanjiaToken(), mStatus.getId(), mCommentMaxId, mCommentMinId);
			}
			break;
		case R.id.tv_praise_content: // 赞 按钮
			mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			mIsPraise = true;
			mTvComment.setTextColor(mContext.getResources().getColor(
					R.color.global_text_gray));
			mTvPraise.setTextColor(mContext.getResources().getColor(
					R.color.global_common_blue));
			mLLCommentList.setVisibility(View.GONE);
			mLLPraiseList.setVisibility(View.VISIBLE);
			if (mPraiseListAdapter.getCount() == 0) {
				
				WebNearManager.getInstance(mContext).requestListPraise(mContext, mUser.getWanjiaToken(), mStatus.getId(), mPraiseMaxId, mPraiseMinId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 陌生人信息详情
	 */
	@Override
	public void getNearView(NearInfoComponment nearInfoDetail) {
		// ret 302 shows the server message and leaves the loading layout up. Any other ret shows
		// the content, fills it through initData, and, if data exists, asks for the follow state,
		// which arrives in isAttention.
		if (nearInfoDetail.getRet() == 302) {
			WindowsToast.makeText(mContext, nearInfoDetail.getMsg()).show();
			return;
		} else {
			mLLContent.setVisibility(View.VISIBLE);
			mLLLoading.setVisibility(View.GONE);
			initData(nearInfoDetail);
			if (nearInfoDetail.getData() != null) {
				WebFriendsManager.getInstance(mContext).isAttention(mContext,
						mUser.getWanjiaToken(), mCurrentAccountBean.getId(),
						mAccountInfoBean.getUserId(), mAccountInfoBean.getId());
			}
		}
	}

	/**
	 * 展示删除消息
	 * 
	 * @param v
	 * @param accountBean
	 * @param array
	 */
	private void showBlogPop(View v, final AccountInfoBean accountBean,
			String[] array) {

		View content = LayoutInflater.from(mContext).inflate(
				R.layout.pop_blog_view, null);

		// The menu is 250 px wide. Setting a background drawable together with outside-touchable
		// lets a tap outside the popup dismiss it.
		popupWindow = new PopupWindow(content, 250,
				LayoutParams.WRAP_CONTENT); // 右上角popwindow
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setTouchable(true);
		content.setFocusableInTouchMode(true);

		mLvPop = (ListView) content.findViewById(R.id.lv_pop_blog);

		BlogPopAdapter adapter = new BlogPopAdapter(mContext, array);
		adapter.setmUser(mUser);
		adapter.setmHeaderAccountId(mCurrentAccountBean.getId());
		mLvPop.setAdapter(adapter);
		adapter.setmIDeleteAction(this);

		mLvPop.setOnItemClickListener(adapter);

		int location[] = new int[2];
		v.getLocationOnScreen(location);
		popupWindow.showAsDropDown(v);

		// The key listener returns true for every key; only Back dismisses the popup.
		mLvPop.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

	}
	
	
	/**
	 * 展示陌生人评论信息
	 * @param list
	 */
	private void notifyCommontList(CommanList list) {
		// Null data is ignored, and an empty list leaves the adapter as it is. Non-empty rows
		// replace the list when both comment cursors are null and are appended otherwise.
		if (list.getData() != null) {
			mLLCommentList.setVisibility(View.VISIBLE);
			mLLPraiseList.setVisibility(View.GONE);
			
			List<CommentBean> commandList = list.getData();
			
			if (commandList != null && commandList.size() > 0) {
				if (mCommentMinId == null  && mCommentMaxId == null) {
					mCommontAdapter.notifyCommontListData(commandList);
				} else {
					mCommontAdapter.addTailCommentList(commandList, true);
				}
			}

		}
	}
	@Override
	public void getCommentList(CommanList commandList) {
		notifyCommontList(commandList);
	}

	@Override
	public void getFansList(FansComponment list) {

	}

	@Override
	public void getBlackList(FansComponment list) {

	}

	@Override
	public void getAttentionList(AttentionList list) {

	}

	@Override
	public void getFriendTop(NearAccountComponment bean) {

	}

	@Override
	public void getNearHomeData(NearInfoComponmentList data) {

	}

	@Override
	public void deleteNearBlogSuccess() {
		// After a successful delete, sends the notifyfragment broadcast, returns result 1200 to
		// the caller and closes the screen.
		WindowsToast.makeText(mContext,
				mContext.getString(R.string.delete_success)).show();

		Intent intent = new Intent();
		intent.setAction("com.alrenix.notifyfragment");
		sendBroadcast(intent);
		setResult(1200);
		finish();
	}

	@Override
	public void deleteAction() {
		// Called by BlogPopAdapter when its delete entry is chosen; it sends the same request as
		// the delete dialog.
		WebNearManager.getInstance(mContext).requestDeleteNearBlog(mContext,
				mUser.getWanjiaToken(), String.valueOf(mNearStatus.getId()));
	}

	private PopupWindow popupWindow;

	private TextView mTvNotification;

	/**
	 * 初始化赞和关注状态
	 */
	private void initPraiseAndAttentionStatus() {
		
		// Called after the local record is deleted in praiseCancelSuccess, so the lookup normally
		// returns false and the decrement branch runs.
		isAlreadyPraise = PraiseDAO.getInstance(mContext).isAlreadyPraise(mNearStatus.getId(), 0);
		if (isAlreadyPraise) {
			mIvPraise.setImageResource(R.drawable.ic_praise_press);
			int praiseCount = 0;
			if (mTvPraiseCount.getText().toString()
					.equals(mContext.getString(R.string.zan))) {
				praiseCount = 0;
			} else {
				praiseCount = Integer
						.valueOf(mTvPraiseCount.getText().toString());
			}
			praiseCount = praiseCount + 1;
			mTvPraiseCount.setText(String.valueOf(praiseCount));
			mTvPraiseCount.setTag(praiseCount);

		} else {
			// 显示文本可能带括号，取标签中的数值
			int praiseCount = (Integer) mTvPraiseCount.getTag();
			// The decrement reads the tag. For example, a tag of 5 becomes 4, and both the label
			// and the tag are set to 4.
			praiseCount = praiseCount - 1;
			mTvPraiseCount.setText(String.valueOf(praiseCount));
			mTvPraiseCount.setTag(praiseCount);
			mIvPraise.setImageResource(R.drawable.ic_praise_nomal);
		}

	}
	

	private boolean isAlreadyPraise;

	/**
	 * Starts at 0. It becomes 133 after a successful follow and 4455 after a 4455 result from the
	 * user center.
	 */
	private int mResultCode = 0;

	@Override
	public void praiseSuccess(ResultBean result) {
		// Only ret 0 counts as success. The local record is stored so the next tap on the praise
		// button cancels instead of praising again.
		if (result.getRet() == 0) { // 点赞成功
			PraiseBean praiseBean = new PraiseBean();
			praiseBean.setAccountId(mCurrentAccountBean.getId());
			praiseBean.setNoteId(mNearStatus.getId());
			praiseBean.setType(0);
			praiseBean.setUserId(mUser.getId());
			mPraiseDAO.insertPraise(praiseBean);
			mIvPraise.setImageResource(R.drawable.ic_praise_press);
			// The count comes from the tag unless the label equals the zan text. For example, a
			// tag of 3 becomes 4 in the label, the tab text and the tag.
			int praiseCount = 0;
			if (mTvPraiseCount.getText().toString()
					.equals(mContext.getString(R.string.zan))) {
				praiseCount = 0;
			} else {
				praiseCount = (Integer) mTvPraiseCount.getTag();
			}
			praiseCount = praiseCount + 1;
			mTvPraiseCount.setText(String.valueOf(praiseCount));
			mTvPraise.setText(mContext.getString(R.string.dian_zan) + " " + praiseCount);
			mTvPraiseCount.setTag(praiseCount);
			mPraiseMaxId = null;
			mPraiseMinId = null;
			mIsPraise = true;
			// Resets the cursors, marks the praise tab active and sends message 1, so the praise
			// list reloads from the first page.
			mHandler.sendEmptyMessage(1); // 发送加载列表消息
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.praise_success)).show();
		}
	}

	@Override
	public void praiseCancelSuccess() {
		// Deletes the local record first so initPraiseAndAttentionStatus sees the post as not
		// praised.
		mPraiseDAO.deletePraise(mNearStatus.getId(), 0);
		initPraiseAndAttentionStatus();
	}

	/**
	 * Runs on the main thread. what is the share target index from the popup (0, 1 or 2) and obj
	 * is the saved image path; any other index is ignored.
	 */
	private Handler mHandlerShare = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int position = msg.what;
			String filePath = (String) msg.obj;
			switch (position) {
			case 0:
				WeiXinManger.wechart2PictureSession(mWxApi, filePath);
				break;
			case 1:
				WeiXinManger.wechart2PictureTimeline(mWxApi, filePath);
				break;

			case 2:
				WeiboManager.shareWeiBoOnlyOnline(mContext, filePath);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClickAppShare(final int position) {
		// Downloading and saving the image happen on a worker thread. The result is passed to
		// mHandlerShare, so the share calls run on the main thread.
		new Thread() {
			@Override
			public void run() {
				// Only the first share downloads the first image; later shares reuse the saved
				// path.
				if (mShareFilePath == null) {
					String[] picSplite = mNearStatus.getUrl().split(",");
					mShareFilePath = PictureUtil.savePicture(PictureUtil
							.getHttpBitmap("http://media-bucket.example/"
									+ picSplite[0]));
				}
				Message msg = new Message();
				msg.obj = mShareFilePath;
				msg.what = position;
				mHandlerShare.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void attentionSuccess(ResultBean bean) {
		
		// ret 0 means the follow succeeded. The result code becomes 133, the icon switches to
		// pressed, and the followed account id is broadcast.
		if (bean.getRet() == 0) { // 关注陌生人成功 
			mResultCode = 133;
			WindowsToast.makeText(mContext,
					mContext.getString(R.string.attention_success)).show();
			mCbNotifycation
					.setImageResource(R.drawable.ic_notification_press);
			

			Intent intent = new Intent();
			intent.putExtra("accountId", mAccountInfoBean.getId());
			intent.setAction("com.alrenix.showoneshow.alreadynotifycation");
			
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void cancelAttentionSuccess() {

	}

	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the screen the same way as the back button, returning mResultCode; every other
		// key goes to the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(mResultCode);
			finish();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void listPraise(PraiseComponmentBean praiseList) {
		// A non-zero ret hides the praise list and shows the server message instead.
		mPullRefreshScrollView.onRefreshComplete();

		if (praiseList.getRet() == 0) { // 展示赞列表
			pullToRefreshPraiseList(praiseList);
		} else {
			mLvPraise.setVisibility(View.GONE);
			WindowsToast.makeText(mContext, praiseList.getMsg()).show();
		}
	}

	@Override
	public void getNearPictureList(List<NearAccountComponment> list) {
		
	}

	@Override
	public void getNearCommutityList(NearPicBean bean) {
		
	}

	@Override
	public void getCommandFriendsList(NearAccountComponment bean) {
		
	}

	@Override
	public void isAttention(ResultBean resultBean) {
		// ret 0 marks the author as followed. Any other value leaves the icon and label unchanged.
		if (resultBean.getRet() == 0) {
			mCbNotifycation
					.setImageResource(R.drawable.ic_notification_press);
			mTvNotification.setText(mContext.getString(R.string.notification));
		}
	}

	@Override
	public void startNetWorkRequest(String message) {

		// Only message "1" drives the full-screen loading layout; other values leave it as it is.
		if (message.equals("1")) {
			mLLLoading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void endNetWorkRequest(String message) {
		if (message.equals("1")) {
			mLLLoading.setVisibility(View.GONE);
		}
		mPullRefreshScrollView.onRefreshComplete();
	}

	@Override
	public void netWorkError(String message) {
		// Message "1" replaces the screen with the network-error placeholder. Any other value only
		// shows a toast.
		if (message.equals("1")) {
			mLLNonData.setVisibility(View.VISIBLE);
			mLLLoading.setVisibility(View.GONE);
			mIvNonData.setImageResource(R.drawable.ic_net_work_error);
			mTvNonData.setText(mContext.getString(R.string.network_error));
		} else {
			WindowsToast
					.makeText(mContext, mContext.getString(R.string.network_error)).show();
		}
		mPullRefreshScrollView.onRefreshComplete();
	}
	
	
	//------------------------------发表评论部分--------------------------------------------
	@Override
	public void publicCommentSuccess(ResultNonBean result) {
		
		// The comment count grows from the tag, for example 7 to 8 in the tab text, the bracketed
		// count and the tag. The input is then cleared, the keyboard hidden and message 0 sent to
		// reload the first comment page.
		int commentCount = (Integer)mTvComment.getTag();
		commentCount = commentCount + 1;
		mTvComment.setTag(commentCount);
		mTvComment.setText(mContext.getString(R.string.discuss) + " " + String.valueOf(commentCount));
		mTvDiscuss.setText("(" + String.valueOf(commentCount) + ")");
		mEtReply.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mEtReply.getWindowToken(),0);
		mHandler.sendEmptyMessage(0);
		WindowsToast.makeText(mContext,
				mContext.getString(R.string.comment_success)).show();
	}
	

	/**
	 * 评论item的监听事件 回复人
	 * @param account
	 */
	@Override
	public void listenerCommontItemClick(AccountInfoBean account) {
		
		// Tapping one's own comment only shows a toast. Tapping any other comment sets it as the
		// reply target, shows "@nickname" as the hint and opens the input.
		if(account.getId().equals(mCurrentAccountBean.getId())) {
			WindowsToast.makeText(mContext, mContext.getString(R.string.can_not_coment)).show();
		} else {
			mReplayAccountInfo = account;
			mEtReply.setHint("@" +mReplayAccountInfo.getNickname());
			showCommontView();
		}
		
	}

	/**
	 * 判断editview是都有有效字符
	 * @param cs
	 * @return
	 */
	private boolean isNotEmptyEdittextView(CharSequence cs) {
		// Returns true if any character is not an ASCII space. For example, "  " gives false,
		// while a tab or newline counts as content.
		boolean isRet = false;
		char [] temp = cs.toString().toCharArray();
		
		for(int i = 0; i< temp.length; i++) {
			if(temp[i] == ' ') {
				continue;
			} else {
				isRet = true;
			}
		}
		return isRet;
	}
	
	
	
	
	/**
	 * 初始化评论popwindow
	 */
	private void initPopWindows() {
		
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and the last argument makes
		// the popup focusable so the EditText can take input.
		View editView = LayoutInflater.from(mContext).inflate(R.layout.layout_commont_item, null);
		mPopWindowsComment = new PopupWindow(editView, -1, -2, true);
		
		
		mPopWindowsComment.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		mPopWindowsComment.setOutsideTouchable(true);
		
		mEtReply = (EditText) editView.findViewById(R.id.et_discuss);
		mLLSendCommont = (LinearLayout) editView.findViewById(R.id.ll_discuss_ok);
		mLLSendCommont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A comment is sent only when the user is logged in and the text is not blank. It
				// carries the post author, the optional reply target and the post's first image
				// path, and success arrives in publicCommentSuccess.
				if(isLogin()) {
					if(!isNotEmptyEdittextView(mEtReply.getText().toString())) {
						WindowsToast.makeText(mContext, mContext.getString(R.string.discuss_not_null)).show();
					} else {
						String  discuss = mEtReply.getText().toString();
						if (!TextUtils.isEmpty(discuss)) {
							if (!TextUtils
									.isEmpty(discuss)) {
								String[] picSplite = mNearStatus
										.getUrl().split(",");
								if(mReplayAccountInfo != null) {
									WebNearManager.getInstance(mContext).setmINearManagerListener(NearDetailActvity.this);
									WebNearManager.getInstance(mContext).setmINearQoneListener(null);
									WebNearManager.getInstance(mContext).commitComent(mContext, mUser.getId(), mCurrentAccountBean.getId(), mStatus.getId(), discuss, String.valueOf(mAccountInfoBean.getUserId()), mAccountInfoBean.getId(), String.valueOf(mReplayAccountInfo.getUserId()), String.valueOf(mReplayAccountInfo.getId()), mUser.getWanjiaToken(), picSplite[0]);
								} else {
									WebNearManager.getInstance(mContext).setmINearManagerListener(NearDetailActvity.this);
									WebNearManager.getInstance(mContext).setmINearQoneListener(null);
									WebNearManager.getInstance(mContext).commitComent(mContext, mUser.getId(), mCurrentAccountBean.getId(), mStatus.getId(), discuss, String.valueOf(mAccountInfoBean.getUserId()), mAccountInfoBean.getId(), null, null, mUser.getWanjiaToken(), picSplite[0]);
								}
								
							} else {
								WindowsToast.makeText(mContext, mContext.getString(R.string.discuss_not_null)).show();
							}
						} else {
							WindowsToast.makeText(mContext, mContext.getString(R.string.discuss_not_null)).show();
						}
					}
					
				} else {
					WindowsToast.makeText(mContext, mContext.getString(R.string.un_login)).show();
				}
			}
		});
	}
	
	
	/**
	 * 显示评论item
	 */
	private void showCommontView() {
		// Focuses the input, shows the popup at the bottom of rl_frame, and toggles the soft
		// keyboard so it opens together with the popup.
		mEtReply.setFocusable(true);
		mEtReply.requestFocus();
		mPopWindowsComment.setFocusable(true);
		mPopWindowsComment.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);   
		mPopWindowsComment.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		mPopWindowsComment.showAtLocation(  
				(View) this.findViewById(R.id.rl_frame),  
	      Gravity.BOTTOM, 0, 0);  
		mMinputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mMinputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 

		mPopWindowsComment.setOnDismissListener(new PopupWindow.OnDismissListener(){  
        @Override  
        public void onDismiss() {  
        }  
      });  
    }
}
