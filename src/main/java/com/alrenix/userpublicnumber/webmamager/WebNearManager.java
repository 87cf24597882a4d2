/*
 * Sends the community and live-video requests through the shared WebManager and fans each parsed
 * reply out to listeners kept in single-slot fields. Community replies go to each distinct object
 * among four community slots; nearListeners collects these objects and type checks pick the
 * interface to call. Live-video, gift-board and audience replies go to their own slots. Listener
 * fields are read when a reply arrives, so a setter called mid-request decides who hears that
 * reply, and putId leaves out optional values that are null.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.adapter.BlogNewLiveVideoAdapter;
import com.alrenix.userpublicnumber.adapter.BlogQoneAdapter;
import com.alrenix.userpublicnumber.adapter.GiftsListAdapter;
import com.alrenix.userpublicnumber.adapter.VideoUsersAdapter;
import com.alrenix.userpublicnumber.bean.AccountComponment;
import com.alrenix.userpublicnumber.bean.AccountContributionBean;
import com.alrenix.userpublicnumber.bean.AccountVideoComponment;
import com.alrenix.userpublicnumber.bean.CommanList;
import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponment;
import com.alrenix.userpublicnumber.bean.NearInfoComponmentList;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.bean.PraiseComponmentBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.ResultNonBean;
import com.alrenix.userpublicnumber.framgment.NearQoneFragment;
import com.alrenix.userpublicnumber.impl.INearManagerListener;
import com.alrenix.userpublicnumber.impl.INearPictureListener;
import com.alrenix.userpublicnumber.impl.INearQoneListener;
import com.alrenix.userpublicnumber.impl.INearVideoManagerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近/社区业务：动态、图片、详情、赞、评论、删除，直播列表、礼物榜、观众
 */
public class WebNearManager {

	/**
	 * Created on the first getInstance call; later calls ignore their Context.
	 */
	private static WebNearManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 社区详情接口
	 */
	private INearManagerListener mINearManagerListener;

	/**
	 * 社区接口
	 */
	private INearQoneListener mINearQoneListener;

	/**
	 * 附近图片接口
	 */
	private INearPictureListener mINearPicturelistener;

	/**
	 * 社区页面接口
	 */
	private NearQoneFragment.INearQoneFragmentListener mINearQoneFragmentListener;

	/**
	 * 直播列表接口
	 */
	private INearVideoManagerListener mINearVideoManagerListener;

	/**
	 * 热门直播接口
	 */
	private BlogQoneAdapter.IHotVideoListener mIHotVideoListener;

	/**
	 * 关注的直播接口
	 */
	private BlogQoneAdapter.IAttentionVideoListener mIAttentionVideoListener;

	/**
	 * 最新直播接口
	 */
	private BlogNewLiveVideoAdapter.INewVideoListener mINewVideoListener;

	/**
	 * 礼物榜接口
	 */
	private GiftsListAdapter.IGiftsListListener mIGiftsListListener;

	/**
	 * 直播间观众接口
	 */
	private VideoUsersAdapter.IVideoUsersListener mIVideoUsersListener;

	/**
	 * 直播列表（账户和视频）
	 */
	private static class AccountVideoList {
		/**
		 * Gson fills these private fields by reflection from the reply's ret, msg and data keys;
		 * the enclosing class reads data directly, which Java allows for a nested class's private
		 * members.
		 */
		private int ret;
		private String msg;
		/**
		 * Stays null when the reply has no data key, and the handlers pass it on as it is.
		 */
		private List<AccountVideoComponment> data;
	}

	/**
	 * 礼物榜列表
	 */
	private static class ContributionList {
		private int ret;
		private String msg;
		/**
		 * Same shape as AccountVideoList but holding contribution entries; getGiftsList receives
		 * only this list, not ret or msg.
		 */
		private List<AccountContributionBean> data;
	}

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebNearManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebNearManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebNearManager(context);
		}
		return mInstance;
	}

	/**
	 * Each setter fills one slot and replaces whatever was there; passing null empties the slot.
	 */
	public void setmINearManagerListener(
			INearManagerListener mINearManagerListener) {
		this.mINearManagerListener = mINearManagerListener;
	}

	public void setmINearQoneListener(INearQoneListener mINearQoneListener) {
		this.mINearQoneListener = mINearQoneListener;
	}

	public void setmINearPicturelistener(
			INearPictureListener mINearPicturelistener) {
		this.mINearPicturelistener = mINearPicturelistener;
	}

	/**
	 * The fragment slot is checked last in every community dispatch, so an object set here that
	 * also implements one of the other three community interfaces is called through that interface
	 * instead.
	 */
	public void setmINearQoneFragmentListener(
			NearQoneFragment.INearQoneFragmentListener mINearQoneFragmentListener) {
		this.mINearQoneFragmentListener = mINearQoneFragmentListener;
	}

	public void setmINearVideoManagerListener(
			INearVideoManagerListener mINearVideoManagerListener) {
		this.mINearVideoManagerListener = mINearVideoManagerListener;
	}

	/**
	 * The hot, attention and new-video slots are each paired with mINearVideoManagerListener in
	 * the video handlers below.
	 */
	public void setmIHotVideoListener(
			BlogQoneAdapter.IHotVideoListener mIHotVideoListener) {
		this.mIHotVideoListener = mIHotVideoListener;
	}

	public void setmIAttentionVideoListener(
			BlogQoneAdapter.IAttentionVideoListener mIAttentionVideoListener) {
		this.mIAttentionVideoListener = mIAttentionVideoListener;
	}

	public void setmINewVideoListener(
			BlogNewLiveVideoAdapter.INewVideoListener mINewVideoListener) {
		this.mINewVideoListener = mINewVideoListener;
	}

	public void setmIGiftsListListener(
			GiftsListAdapter.IGiftsListListener mIGiftsListListener) {
		this.mIGiftsListListener = mIGiftsListListener;
	}

	public void setmIVideoUsersListener(
			VideoUsersAdapter.IVideoUsersListener mIVideoUsersListener) {
		this.mIVideoUsersListener = mIVideoUsersListener;
	}

	/**
	 * 设置了的社区接口，同一个对象只出现一次（一个页面可能同时设为多个接口）
	 * 
	 * @return
	 */
	private List<Object> nearListeners() {
		List<Object> listeners = new ArrayList<Object>();
		// This order fixes the order of callbacks: manager, Qone, picture, then fragment listener.
		Object[] all = new Object[] { mINearManagerListener,
				mINearQoneListener, mINearPicturelistener,
				mINearQoneFragmentListener };
		for (int i = 0; i < all.length; i++) {
			// contains compares with equals, so an object set in two slots is kept once; e.g. a
			// page set as both the Qone and the fragment listener appears once and gets one
			// callback per reply.
			if (all[i] != null && !listeners.contains(all[i])) {
				listeners.add(all[i]);
			}
		}
		// Built fresh for every reply, so it reflects the slots at that moment; it is empty when
		// nothing is set, and then no callback is made.
		return listeners;
	}

	/**
	 * Used for optional values: null leaves the key out, while an empty string is still sent.
	 */
	private static void putId(RequestParams params, String key, String value) {
		if (value != null) {
			params.put(key, value);
		}
	}

	/**
	 * 某用户的社区首页（他发布的动态）
	 * 
	 * @param context
	 * @param token
	 * @param userId
	 * @param accountId
	 * @param maxId
	 * @param minId
	 */
	public void requestNearHome(Context context, String token, long userId,
			String accountId, String maxId, String minId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);
		putId(params, "maxId", maxId);
		putId(params, "minId", minId);

		mWebManager.get("http://api.example/near/home", params,
				new WebJsonResponseHandler<NearInfoComponmentList>(mWebManager,
						NearInfoComponmentList.class, "0") {
					@Override
					void onResult(NearInfoComponmentList bean) {
						// No ret check is made here or in most community loops, so an error reply
						// whose body still parses reaches the listeners.
						for (Object l : nearListeners()) {
							// An object that fails all three instanceof checks can only have come
							// from the fragment slot, since each other slot holds only its own
							// type, so the cast in the last branch cannot fail; this holds for
							// every community loop below.
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).getNearHomeData(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).getNearHomeData(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).getNearHomeData(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.getNearHomeData(bean);
							}
						}
					}
				});
	}

	/**
	 * 社区动态
	 * 
	 * @param context
	 * @param userId
	 * @param accountId
	 * @param type
	 *            -1：全部
	 * @param maxId
	 * @param minId
	 */
	public void requestNearCommutity(Context context, long userId,
			String accountId, int type, String maxId, String minId) {
		// No token is sent for the community feed, unlike the other community requests.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);
		// Any value other than -1, negative ones included, is sent as a decimal string.
		if (type != -1) {
			params.put("type", String.valueOf(type));
		}
		putId(params, "maxId", maxId);
		putId(params, "minId", minId);

		// The reply is parsed as NearPicBean, the same type nearby pictures use, and the whole
		// bean goes to getNearCommutityList.
		mWebManager.get("http://api.example/near/community", params,
				new WebJsonResponseHandler<NearPicBean>(mWebManager,
						NearPicBean.class, "0") {
					@Override
					void onResult(NearPicBean bean) {
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l)
										.getNearCommutityList(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).getNearCommutityList(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l)
										.getNearCommutityList(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.getNearCommutityList(bean);
							}
						}
					}
				});
	}

	/**
	 * 附近的人的图片
	 * 
	 * @param context
	 * @param location
	 *            "经度,纬度"
	 * @param distance
	 *            米
	 * @param sort
	 * @param page
	 * @param pageSize
	 */
	public void requestNearPicture(Context context, String location,
			int distance, String sort, int page, int pageSize) {
		RequestParams params = new RequestParams();
		// location is optional; distance, page and pageSize are always sent, even when zero.
		putId(params, "location", location);
		params.put("distance", String.valueOf(distance));
		params.put("sort", sort);
		params.put("page", String.valueOf(page));
		params.put("pageSize", String.valueOf(pageSize));

		mWebManager.get("http://api.example/near/picture", params,
				new WebJsonResponseHandler<NearPicBean>(mWebManager,
						NearPicBean.class, "0") {
					@Override
					void onResult(NearPicBean bean) {
						// Only the data list is passed on, not ret; it is fetched once and the
						// same list object goes to every listener.
						List<NearAccountComponment> list = bean.getData();
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).getNearPictureList(list);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).getNearPictureList(list);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).getNearPictureList(list);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.getNearPictureList(list);
							}
						}
					}
				});
	}

	/**
	 * 动态详情
	 * 
	 * @param context
	 * @param token
	 * @param statusId
	 */
	public void requestNearView(Context context, String token, long statusId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("statusId", String.valueOf(statusId));

		// A single status, parsed as NearInfoComponment and passed to getNearView.
		mWebManager.get("http://api.example/near/view", params,
				new WebJsonResponseHandler<NearInfoComponment>(mWebManager,
						NearInfoComponment.class, "0") {
					@Override
					void onResult(NearInfoComponment bean) {
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).getNearView(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).getNearView(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).getNearView(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.getNearView(bean);
							}
						}
					}
				});
	}

	/**
	 * 点赞（ret 为 0 表示成功，其他表示已经赞过）
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 *            点赞的账户
	 * @param statusUserId
	 *            动态所属用户
	 * @param statusAccountId
	 *            动态所属账户
	 * @param statusId
	 * @param pic
	 *            动态的图片
	 */
	public void requestPraise(Context context, String token, String accountId,
			String statusUserId, String statusAccountId, long statusId,
			String pic) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("statusUserId", statusUserId);
		params.put("statusAccountId", statusAccountId);
		params.put("statusId", String.valueOf(statusId));
		// The picture is left out when null.
		putId(params, "pic", pic);

		mWebManager.post("http://api.example/near/praise", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Every parsed reply is forwarded whatever its ret, so praiseSuccess also
						// runs for a reply that reports an earlier praise, and the listener must
						// read ret.
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).praiseSuccess(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).praiseSuccess(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).praiseSuccess(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.praiseSuccess(bean);
							}
						}
					}
				});
	}

	/**
	 * 取消点赞
	 * 
	 * @param context
	 * @param token
	 * @param accountId
	 * @param statusUserId
	 * @param statusAccountId
	 * @param statusId
	 */
	public void requestCancelPraise(Context context, String token,
			String accountId, String statusUserId, String statusAccountId,
			long statusId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("accountId", accountId);
		params.put("statusUserId", statusUserId);
		params.put("statusAccountId", statusAccountId);
		params.put("statusId", String.valueOf(statusId));

		// POST, with the same parameters as praising minus the picture.
		mWebManager.post("http://api.example/near/cancelPraise", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Here a non-zero ret stops the dispatch entirely, and listeners learn of
						// a cancel only through a call with no arguments.
						if (bean.getRet() != 0) {
							return;
						}
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).praiseCancelSuccess();
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).praiseCancelSuccess();
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).praiseCancelSuccess();
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.praiseCancelSuccess();
							}
						}
					}
				});
	}

	/**
	 * 动态的赞列表
	 * 
	 * @param context
	 * @param token
	 * @param statusId
	 * @param maxId
	 * @param minId
	 */
	public void requestListPraise(Context context, String token, long statusId,
			String maxId, String minId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("statusId", String.valueOf(statusId));
		// Both paging bounds are optional, so a first page can be requested with both null.
		putId(params, "maxId", maxId);
		putId(params, "minId", minId);

		mWebManager.get("http://api.example/near/praiseList", params,
				new WebJsonResponseHandler<PraiseComponmentBean>(mWebManager,
						PraiseComponmentBean.class, "0") {
					@Override
					void onResult(PraiseComponmentBean bean) {
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).listPraise(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).listPraise(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).listPraise(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.listPraise(bean);
							}
						}
					}
				});
	}

	/**
	 * 动态的评论列表
	 * 
	 * @param context
	 * @param token
	 * @param statusId
	 * @param maxId
	 * @param minId
	 */
	public void requestListComment(Context context, String token,
			long statusId, String maxId, String minId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("statusId", String.valueOf(statusId));
		putId(params, "maxId", maxId);
		putId(params, "minId", minId);

		// Comment pages come back as CommanList, and the whole bean, ret included, is passed on.
		mWebManager.get("http://api.example/near/commentList", params,
				new WebJsonResponseHandler<CommanList>(mWebManager,
						CommanList.class, "0") {
					@Override
					void onResult(CommanList bean) {
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).getCommentList(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).getCommentList(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).getCommentList(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.getCommentList(bean);
							}
						}
					}
				});
	}

	/**
	 * 发表评论（可回复某人）
	 * 
	 * @param context
	 * @param userId
	 *            评论的用户
	 * @param accountId
	 *            评论的账户
	 * @param statusId
	 * @param content
	 * @param statusUserId
	 *            被评论的用户id
	 * @param statusAccountId
	 *            被评论用户的账户id
	 * @param replyUserId
	 *            回复的用户id，可为 null
	 * @param replyAccountId
	 *            回复的账户id，可为 null
	 * @param token
	 * @param pic
	 *            动态的图片
	 */
	public void commitComent(Context context, long userId, String accountId,
			long statusId, String content, String statusUserId,
			String statusAccountId, String replyUserId, String replyAccountId,
			String token, String pic) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("accountId", accountId);
		params.put("statusId", String.valueOf(statusId));
		params.put("content", content);
		params.put("statusUserId", statusUserId);
		params.put("statusAccountId", statusAccountId);
		// Both reply ids are left out when null, so passing null for both sends the comment with
		// no reply target in the request.
		putId(params, "replyUserId", replyUserId);
		putId(params, "replyAccountId", replyAccountId);
		putId(params, "pic", pic);

		// POST with a ResultNonBean reply; a non-zero ret ends the handler without any callback.
		mWebManager.post("http://api.example/near/comment", params,
				new WebJsonResponseHandler<ResultNonBean>(mWebManager,
						ResultNonBean.class, "0") {
					@Override
					void onResult(ResultNonBean bean) {
						if (bean.getRet() != 0) {
							return;
						}
						for (Object l : nearListeners()) {
							// Listeners see the bean only after the ret check, so
							// publicCommentSuccess always receives a bean with ret 0.
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l)
										.publicCommentSuccess(bean);
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).publicCommentSuccess(bean);
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l)
										.publicCommentSuccess(bean);
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.publicCommentSuccess(bean);
							}
						}
					}
				});
	}

	/**
	 * 删除自己的动态
	 * 
	 * @param context
	 * @param token
	 * @param statusId
	 */
	public void requestDeleteNearBlog(Context context, String token,
			String statusId) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// statusId is a String here, while the view, praise and list requests take it as a long.
		params.put("statusId", statusId);

		// POST; the handler reads nothing from the bean but ret.
		mWebManager.post("http://api.example/near/delete", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// A failed delete (non-zero ret) produces no callback at all.
						if (bean.getRet() != 0) {
							return;
						}
						for (Object l : nearListeners()) {
							if (l instanceof INearManagerListener) {
								((INearManagerListener) l).deleteNearBlogSuccess();
							} else if (l instanceof INearQoneListener) {
								((INearQoneListener) l).deleteNearBlogSuccess();
							} else if (l instanceof INearPictureListener) {
								((INearPictureListener) l).deleteNearBlogSuccess();
							} else {
								((NearQoneFragment.INearQoneFragmentListener) l)
										.deleteNearBlogSuccess();
							}
						}
					}
				});
	}

	/**
	 * 礼物榜（给某用户送礼最多的人）
	 * 
	 * @param context
	 * @param token
	 * @param userId
	 * @param pageSize
	 * @param page
	 */
	public void requestGiftsList(Context context, String token, long userId,
			int pageSize, int page) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("userId", String.valueOf(userId));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));

		// Only the gift-board slot is told; the community listeners never see this reply.
		mWebManager.get("http://api.example/near/giftsList", params,
				new WebJsonResponseHandler<ContributionList>(mWebManager,
						ContributionList.class, "0") {
					@Override
					void onResult(ContributionList bean) {
						if (mIGiftsListListener != null) {
							mIGiftsListListener.getGiftsList(bean.data);
						}
					}
				});
	}

	/**
	 * 直播间的观众
	 * 
	 * @param context
	 * @param token
	 * @param userId
	 *            主播用户id
	 * @param pageSize
	 * @param page
	 */
	public void requestVideoUsers(Context context, String token, String userId,
			int pageSize, int page) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The host's user id is taken as a String here and sent unchanged, unlike the long ids
		// elsewhere.
		params.put("userId", userId);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));

		// Parsed as AccountComponment and passed whole, ret included, to getVideoUsers.
		mWebManager.get("http://api.example/near/videoUsers", params,
				new WebJsonResponseHandler<AccountComponment>(mWebManager,
						AccountComponment.class, "0") {
					@Override
					void onResult(AccountComponment bean) {
						if (mIVideoUsersListener != null) {
							mIVideoUsersListener.getVideoUsers(bean);
						}
					}
				});
	}

	/**
	 * 热门直播
	 * 
	 * @param context
	 * @param userId
	 * @param token
	 * @param pageSize
	 * @param page
	 */
	public void requestHotVideo(Context context, long userId, String token,
			int pageSize, int page) {
		// Hot and new video requests send identical parameters and differ only in endpoint and in
		// which listeners are told.
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("token", token);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));

		mWebManager.get("http://api.example/near/hotVideo", params,
				new WebJsonResponseHandler<AccountVideoList>(mWebManager,
						AccountVideoList.class, "0") {
					@Override
					void onResult(AccountVideoList bean) {
						if (mIHotVideoListener != null) {
							mIHotVideoListener.getHotVideoList(bean.data);
						}
						// This compares references, so an object set as both the hot-video
						// listener and the video manager listener is told once, through
						// getHotVideoList of the hot-video interface; two equal but distinct
						// objects are both told.
						if (mINearVideoManagerListener != null
								&& (Object) mINearVideoManagerListener != (Object) mIHotVideoListener) {
							mINearVideoManagerListener.getHotVideoList(bean.data);
						}
					}
				});
	}

	/**
	 * 最新直播
	 * 
	 * @param context
	 * @param userId
	 * @param token
	 * @param pageSize
	 * @param page
	 */
	public void requestNewVideo(Context context, long userId, String token,
			int pageSize, int page) {
		RequestParams params = new RequestParams();
		params.put("userId", String.valueOf(userId));
		params.put("token", token);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));

		// The same AccountVideoList type serves hot, new and attention lists; only data is handed
		// on, not ret or msg.
		mWebManager.get("http://api.example/near/newVideo", params,
				new WebJsonResponseHandler<AccountVideoList>(mWebManager,
						AccountVideoList.class, "0") {
					@Override
					void onResult(AccountVideoList bean) {
						if (mINewVideoListener != null) {
							mINewVideoListener.getNewVideoList(bean.data);
						}
						// There is no identity check here, so an object set as both the new-video
						// listener and the video manager listener receives both getNewVideoList
						// and getLiveVideoList for the same list.
						if (mINearVideoManagerListener != null) {
							mINearVideoManagerListener.getLiveVideoList(bean.data);
						}
					}
				});
	}

	/**
	 * 关注的人的直播
	 * 
	 * @param context
	 * @param token
	 * @param pageSize
	 * @param page
	 */
	public void requestAttentionVideo(Context context, String token,
			int pageSize, int page) {
		RequestParams params = new RequestParams();
		// No userId is sent with this request, unlike the hot and new video requests.
		params.put("token", token);
		params.put("pageSize", String.valueOf(pageSize));
		params.put("page", String.valueOf(page));

		mWebManager.get("http://api.example/near/attentionVideo", params,
				new WebJsonResponseHandler<AccountVideoList>(mWebManager,
						AccountVideoList.class, "0") {
					@Override
					void onResult(AccountVideoList bean) {
						if (mIAttentionVideoListener != null) {
							mIAttentionVideoListener
									.getAttentionVideoList(bean.data);
						}
						// Same rule as for hot videos: the video manager listener is skipped when
						// it is the very object already told as the attention-video listener.
						if (mINearVideoManagerListener != null
								&& (Object) mINearVideoManagerListener != (Object) mIAttentionVideoListener) {
							mINearVideoManagerListener
									.getAttentionVideoList(bean.data);
						}
					}
				});
	}
}
