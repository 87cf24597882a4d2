/*
 * Builds the request parameters for each friend operation, sends them through the shared
 * WebManager, and turns each parsed reply into a call on the one IFriendsManager set with
 * setmIFrendManager. Each request gets its own WebJsonResponseHandler subclass, so parse failures
 * and network errors go to WebManager's network status listener and not to IFriendsManager. The
 * listener field is read when a reply arrives, not when the request is sent, so replacing or
 * clearing it in between changes who is told. Numeric ids are sent as decimal strings built with
 * String.valueOf.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionList;
import com.alrenix.userpublicnumber.bean.FansComponment;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.impl.IFriendsManager;

/**
 * 好友业务：关注、取消关注、是否关注、关注列表、粉丝列表
 */
public class WebFriendsManager {

	/**
	 * Created on the first getInstance call; the Context given to later calls is not used.
	 */
	private static WebFriendsManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 好友业务接口
	 */
	private IFriendsManager mIFrendManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebFriendsManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebFriendsManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebFriendsManager(context);
		}
		return mInstance;
	}

	/**
	 * Holds one listener at a time: a later call replaces the earlier one, and null stops all
	 * friend callbacks while requests are still running.
	 */
	public void setmIFrendManager(IFriendsManager mIFrendManager) {
		this.mIFrendManager = mIFrendManager;
	}

	/**
	 * 是否已经关注（ret 为 0 表示已关注）
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 *            当前登录账户
	 * @param attentionUserId
	 *            对方用户id
	 * @param attentionAccountId
	 *            对方账户id
	 */
	public void isAttention(Context context, String token, String accountId,
			long attentionUserId, String attentionAccountId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("attentionUserId", String.valueOf(attentionUserId));
		params.put("attentionAccountId", attentionAccountId);

		// GET. The whole ResultBean, ret included, is passed on, so the listener decides from ret
		// whether the relation exists.
		mWebManager.get("http://api.example/friends/isAttention", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIFrendManager != null) {
							mIFrendManager.isAttention(bean);
						}
					}
				});
	}

	/**
	 * 关注（ret 为 0 表示成功，300 表示已经关注过）
	 * 
	 * @param context
	 * @param accountId
	 *            当前登录账户
	 * @param attentionUserId
	 *            对方用户id
	 * @param userId
	 *            当前登录用户id
	 * @param attentionAccountId
	 *            对方账户id
	 * @param token
	 * @param beizhu
	 *            备注名
	 * @param type
	 * @param position
	 * @param attentionAccount
	 *            对方账户
	 */
	public void addNotificationFriends(Context context, String accountId,
			long attentionUserId, long userId, String attentionAccountId,
			String token, String beizhu, int type, int position,
			AccountInfoBean attentionAccount) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("userId", String.valueOf(userId));
		params.put("attentionUserId", String.valueOf(attentionUserId));
		params.put("attentionAccountId", attentionAccountId);
		// The remark name is sent only when it has at least one character, so both null and an
		// empty string leave it out.
		if (beizhu != null && beizhu.length() > 0) {
			params.put("beizhu", beizhu);
		}
		// -1 leaves the parameter out; any other value, 0 included, is sent as a decimal string.
		if (type != -1) {
			params.put("type", String.valueOf(type));
		}

		// POST. Every parsed reply reaches attentionSuccess whatever its ret, so a 300 reply is
		// delivered just like a 0 reply and the listener must check ret itself.
		mWebManager.post("http://api.example/friends/addAttention", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mIFrendManager != null) {
							mIFrendManager.attentionSuccess(bean);
						}
					}
				});
	}

	/**
	 * 取消关注
	 * 
	 * @param context
	 * @param accountId
	 *            当前登录账户
	 * @param attentionUserId
	 *            对方用户id
	 * @param attentionAccountId
	 *            对方账户id
	 * @param token
	 * @param position
	 */
	public void cancelNotification(Context context, String accountId,
			long attentionUserId, long attentionAccountId, String token,
			int position) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("attentionUserId", String.valueOf(attentionUserId));
		// Unlike the other calls, the other side's account id arrives here as a long and is
		// converted the same way as the user id.
		params.put("attentionAccountId", String.valueOf(attentionAccountId));

		mWebManager.post("http://api.example/friends/cancelAttention", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Only ret 0 produces a callback, and that callback carries no data; any
						// other parsed reply is dropped without telling either listener.
						if (bean.getRet() == 0 && mIFrendManager != null) {
							mIFrendManager.cancelAttentionSuccess();
						}
					}
				});
	}

	/**
	 * 粉丝列表
	 * 
	 * @param context
	 * @param userId
	 * @param accountId
	 * @param token
	 */
	public void getNotificationFansList(Context context, long userId,
			String accountId, String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);

		// The fan list is parsed as FansComponment, the same type the blacklist uses, but it goes
		// to getFansList.
		mWebManager.get("http://api.example/friends/fansList", params,
				new WebJsonResponseHandler<FansComponment>(mWebManager,
						FansComponment.class, "0") {
					@Override
					void onResult(FansComponment bean) {
						if (mIFrendManager != null) {
							mIFrendManager.getFansList(bean);
						}
					}
				});
	}

	/**
	 * 黑名单列表
	 * 
	 * @param context
	 * @param userId
	 * @param accountId
	 * @param token
	 */
	public void requestBlackList(Context context, long userId,
			String accountId, String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);

		// Shares blackListHandler with cancelBlackList, so reading the list and removing an entry
		// both end in getBlackList.
		mWebManager.get("http://api.example/friends/blackList", params,
				blackListHandler());
	}

	/**
	 * 移出黑名单，返回移出后的黑名单列表
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 *            当前登录账户
	 * @param blackAccountId
	 *            移出的账户id
	 */
	public void cancelBlackList(Context context, String token,
			String accountId, String blackAccountId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("blackAccountId", blackAccountId);

		// POST, where reading the list uses GET; the reply is handled exactly like a plain
		// blacklist read.
		mWebManager.post("http://api.example/friends/cancelBlack", params,
				blackListHandler());
	}

	/**
	 * 黑名单列表的回复交给界面
	 */
	private WebJsonResponseHandler<FansComponment> blackListHandler() {
		// Returns a new handler on every call, so each request gets its own instance.
		return new WebJsonResponseHandler<FansComponment>(mWebManager,
				FansComponment.class, "0") {
			@Override
			void onResult(FansComponment bean) {
				if (mIFrendManager != null) {
					mIFrendManager.getBlackList(bean);
				}
			}
		};
	}

	/**
	 * 关注列表
	 * 
	 * @param context
	 * @param userId
	 * @param accountId
	 * @param token
	 */
	public void requestAttentionList(Context context, long userId,
			String accountId, String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);

		// Parsed as AttentionList and handed whole to getAttentionList.
		mWebManager.get("http://api.example/friends/attentionList", params,
				new WebJsonResponseHandler<AttentionList>(mWebManager,
						AttentionList.class, "0") {
					@Override
					void onResult(AttentionList bean) {
						if (mIFrendManager != null) {
							mIFrendManager.getAttentionList(bean);
						}
					}
				});
	}
}
