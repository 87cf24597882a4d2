/*
 * Shows the screen that follows a finished live stream. It reads the stream type, the viewer count
 * and the host account from the launching Intent, then shows the host avatar and the viewer count.
 * The share buttons first produce a local avatar file, either downloaded from the media host or
 * written from a default drawable, and then start a QQ, WeChat or Weibo share chosen by the
 * clicked view. The host-home panel first asks WebFriendsManager whether the login account follows
 * the host, and only then opens UserHomeCenterActivity. The App.mCompleteVideo flag is 1 while
 * this screen is alive and is reset to 0 on destroy.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.application.App;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.User;
import com.alrenix.userpublicnumber.db.AccountDAO;
import com.alrenix.userpublicnumber.db.AttentionDAO;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.alrenix.userpublicnumber.impl.IFriendsManager;
import com.alrenix.userpublicnumber.logmanager.Logger;
import com.alrenix.userpublicnumber.sharemanager.QQShareManager;
import com.alrenix.userpublicnumber.sharemanager.WeiXinManger;
import com.alrenix.userpublicnumber.sharemanager.WeiboManager;
import com.alrenix.userpublicnumber.webmamager.WebFriendsManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;

public class LiveCompleteActivity extends BaseActivity implements View.OnClickListener, IFriendsManager {
	/**
	 * 这是的房间人数
	 */
	private TextView mTvViewPeopleCount;
	/**
	 * 主播详细信息
	 */
	private LinearLayout mLLAttention;
	/**
	 * 结束 按钮
	 */
	private LinearLayout mLLDelete;
	/**
	 * Taken from the "type" extra, default 0; initView shows the host-home panel only when this is
	 * 0.
	 */
	private int mType;
	/**
	 * 这是主播的头像
	 */
	private ImageView mIvPhoto;
	/**
	 * 关注 UI
	 */
	private TextView mTvAttention;
	/**
	 * 主播信息
	 */
	private AccountInfoBean mHostAccountInfo;
	/**
	 * 登陆用户 信息
	 */
	private User mUser;
	/**
	 * 分享按钮
	 */
	private ImageView mIvQQ;
	private ImageView mIvWeiXin;
	private ImageView mIvWeiBo;
	private ImageView mIvPengYouQuan;
	/**
	 * Local avatar image handed to the share APIs; it is reassigned on every share click and
	 * always points into the app cache directory.
	 */
	private File mHeadFile = null;
	/**
	 * 登录用户账号
	 */
	private AccountInfoBean mLoginAccountInfo;
	/**
	 * 观看用户数量
	 */
	private int mViewCount;
	/**
	 * 关注列表
	 */
	private List<AttentionComponment> mAttentionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_my_complete);
		// Must run before initView, which reads mType, and before initAccountPhoto, which
		// dereferences mHostAccountInfo.
		getIntentData();
		initView();
		initLoginAccount();
		// Selects the user whose isLogin column equals 1.
		mUser = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		// The attention list is queried only when initLoginAccount found an account; otherwise
		// mAttentionList stays null.
		if (mLoginAccountInfo != null) {
			mAttentionList = AttentionDAO.getInstance(mContext).selectAttentionList(String.valueOf(mUser.getId()), mLoginAccountInfo.getId());
		}
		initAccountPhoto();
		mTvViewPeopleCount.setText(String.valueOf(mViewCount));
		// Global flag held at 1 for this screen's lifetime; onDestroy sets it back to 0.
		App.mCompleteVideo = 1;
	}

	/**
	 * 初始化主播头像
	 */
	private void initAccountPhoto() {
		// Loads asynchronously by appending the host's head path to the media base URL and
		// decoding at a 60x60 target size.
		ImageLoader.getInstance().displayImage("http://media.example/" + mHostAccountInfo.getHead(), new ImageViewAware(mIvPhoto), mOptionsStyle, new ImageSize(60, 60), null, null);
	}

	private void initView() {
		mIvQQ = (ImageView) findViewById(R.id.iv_qq);
		mIvWeiXin = (ImageView) findViewById(R.id.iv_weixin);
		mIvWeiBo = (ImageView) findViewById(R.id.iv_weibo);
		mIvPengYouQuan = (ImageView) findViewById(R.id.iv_pengyouquan);
		mTvViewPeopleCount = (TextView) findViewById(R.id.tv_view_people);
		mIvPhoto = (ImageView) findViewById(R.id.iv_account_info);
		mTvAttention = (TextView) findViewById(R.id.tv_attention);
		mLLAttention = (LinearLayout) findViewById(R.id.ll_ta_home);
		mLLDelete = (LinearLayout) findViewById(R.id.ll_return);
		mIvQQ.setOnClickListener(this);
		mIvWeiXin.setOnClickListener(this);
		mIvWeiBo.setOnClickListener(this);
		mIvPengYouQuan.setOnClickListener(this);
		mLLAttention.setOnClickListener(this);
		mLLDelete.setOnClickListener(this);
		if (mType == 0) {
			mLLAttention.setVisibility(View.VISIBLE);
		} else {
			mLLAttention.setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the first row returned; a null or empty result leaves mLoginAccountInfo null.
	 */
	private void initLoginAccount() {
		List<AccountInfoBean> accountInfoBeanList = AccountDAO.getInstance(mContext).selectAccountByUserId();
		if (accountInfoBeanList == null || accountInfoBeanList.size() == 0) {
			return;
		}
		mLoginAccountInfo = accountInfoBeanList.get(0);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Missing extras fall back to 0 for type and viewers, and to null for the account.
		mType = intent.getIntExtra("type", 0);
		mViewCount = intent.getIntExtra("viewers", 0);
		mHostAccountInfo = (AccountInfoBean) intent.getSerializableExtra("account");
	}
	
	/**
     * 生成随机数
     *
     * @param maxCount 最大
     * @param minCount 最小
     * @return 随机数
     */
    public int randomOnlinePeople(int maxCount, int minCount){
        int max = maxCount;
        int min = minCount;
        Random random = new Random();

        // For example, max 10 and min 5: nextInt gives 0..9, mod 6 gives 0..5, and adding 5 gives
        // 5..10. Random.nextInt throws IllegalArgumentException unless max is positive.
        int result = random.nextInt(max) % (max - min + 1) + min;
        return result;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.mCompleteVideo = 0;
	}
	@Override
	public void onClick(View v) {
		// All four share views go to the same method, which branches on the view id again once the
		// image is ready.
		switch (v.getId()) {
			case R.id.iv_qq:
				getAccountImagandShare(v);
				break;
			case R.id.iv_weixin:
				getAccountImagandShare(v);
				break;
			case R.id.iv_weibo:
				getAccountImagandShare(v);
				break;
			case R.id.ll_ta_home:
				gotoHostHome(mHostAccountInfo);
				break;
			case R.id.ll_return:
				finish();
				break;
			case R.id.iv_pengyouquan:
				getAccountImagandShare(v);
				break;
		}
	}
	private void getAccountImagandShare(final View v) {
		AsyncHttpClient client = new AsyncHttpClient();
		// An account with a non-empty head path downloads its avatar; otherwise the bundled
		// default photo is written to the same cache file.
		if(mLoginAccountInfo.getHead() != null && !mLoginAccountInfo.getHead().equals("")) {

			try {
				mHeadFile = getHeadCacheFile();
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = mLoginAccountInfo.getHead();
			// The handler writes the response body into mHeadFile. Sharing happens only inside the
			// later callback, so v is captured as final to pick the target there.
			client.get("http://media.example/" + url, new FileAsyncHttpResponseHandler(mHeadFile) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					// QQ gets the share link plus the local image. The two WeChat buttons differ
					// only in the last wechatShare argument, 0 for iv_weixin and 1 for
					// iv_pengyouquan. Weibo gets the link only.
					if(file.exists()) {
						switch (v.getId()) {
							case R.id.iv_qq:
								QQShareManager.startQQShareActivity(mContext, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), file.getAbsolutePath(), 1);
								break;
							case R.id.iv_weixin:
								// Static state on App and WeiXinManger is set before each
								// WeChat-family share call.
								App.mType = 0;
								WeiXinManger.setAccountInfo(mLoginAccountInfo);
								WeiXinManger.wechatShare(mContext, mWxApi, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), file.getAbsolutePath(), 0);
								break;
							case R.id.iv_weibo:
								WeiboManager.shareWeiBoOnlyOnline(mContext, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId());
								break;
							case R.id.iv_pengyouquan:
								App.mType = 0;
								WeiXinManger.setAccountInfo(mLoginAccountInfo);
								WeiXinManger.wechatShare(mContext, mWxApi, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), file.getAbsolutePath(), 1);
								break;
						}
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

				}
			});

		} else {
			// The default drawable is compressed as PNG at quality 100. This path is synchronous,
			// so the share starts within this call.
			Bitmap mTempBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_photo);
			mHeadFile = getHeadCacheFile();
			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(mHeadFile));
				mTempBmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
				bos.flush();
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Same dispatch as the download callback, using mHeadFile instead of the downloaded
			// file.
			if(mHeadFile.exists()) {
				Logger.e("SHARE_DEBUG", "############################onSuccess");
				switch (v.getId()) {
					case R.id.iv_qq:
						QQShareManager.startQQShareActivity(mContext, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), mHeadFile.getAbsolutePath(), 1);
						break;
					case R.id.iv_weixin:
						App.mType = 0;
						WeiXinManger.setAccountInfo(mLoginAccountInfo);
						WeiXinManger.wechatShare(mContext, mWxApi, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), mHeadFile.getAbsolutePath(), 0);
						break;
					case R.id.iv_weibo:
						WeiboManager.shareWeiBoOnlyOnline(mContext, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId());
						break;
					case R.id.iv_pengyouquan:
						App.mType = 0;
						WeiXinManger.setAccountInfo(mLoginAccountInfo);
						WeiXinManger.wechatShare(mContext, mWxApi, "http://share.example/video/live?id=" + mHostAccountInfo.getUserId(), mHeadFile.getAbsolutePath(), 1);
						break;
				}
			}
		}
	}

	/**
	 * 登录用户头像在缓存目录中的文件
	 */
	private File getHeadCacheFile() {
		// getName drops any directory parts of the nickname, so the file sits directly in the
		// cache dir; a nickname "a/b" gives "b.png".
		String fileName = new File(mLoginAccountInfo.getNickname() + ".png").getName();
		return new File(mContext.getCacheDir(), fileName);
	}

	/**
	 * 进入主播主页
	 * @param bean 主播信息
	 */
	private void gotoHostHome(final AccountInfoBean bean) {
		// The listener is registered before the request below so the reply can reach it; only
		// isAttention has a body.
		WebFriendsManager.getInstance(mContext).setmIFrendManager(new IFriendsManager() {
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
			public void getCommandFriendsList(NearAccountComponment bean) {

			}

			@Override
			public void attentionSuccess(ResultBean bean) {

			}

			@Override
			public void cancelAttentionSuccess() {

			}

			@Override
			public void isAttention(ResultBean resultBean) {
				int isAttention = 0;
				// Ret 0 is read as "already following" and passed on as attention 1; any other ret
				// passes 0.
				if(resultBean.getRet() == 0) {
					isAttention = 1;
				}
				Intent intent = new Intent(mContext, UserHomeCenterActivity.class);
				intent.putExtra("userId", bean.getUserId());
				intent.putExtra("attention", isAttention);
				Bundle bundle = new Bundle();
				bundle.putSerializable("account", bean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The request sends the login token, the login account id, and the host's user id and
		// account id; the answer arrives through the listener's isAttention.
		WebFriendsManager.getInstance(mContext).isAttention(mContext, mUser.getWanjiaToken(), mLoginAccountInfo.getId(), bean.getUserId(), bean.getId());
	}

	/**
	 * These IFriendsManager callbacks on the activity have no effect, except attentionSuccess.
	 */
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
	public void getCommandFriendsList(NearAccountComponment bean) {

	}

	@Override
	public void attentionSuccess(ResultBean bean) {
		// Marks the attention label as followed once a follow request succeeds.
		mTvAttention.setText(mContext.getString(R.string.already_attention));
	}

	@Override
	public void cancelAttentionSuccess() {

	}

	@Override
	public void isAttention(ResultBean resultBean) {

	}
}
