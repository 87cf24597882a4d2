/*
 * Requests new messages, message history and the new-message count through the shared WebManager,
 * and reports parsed replies to the single IMessageListener set with setmIMessageManager. The two
 * list requests share pageParams and the MessageList type; they differ only in endpoint and in
 * which listener method receives the reply. The listener is read when a reply arrives, so
 * replacing or clearing it affects requests already in flight.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.MessageList;
import com.alrenix.userpublicnumber.bean.NewMessageComponmentBean;
import com.alrenix.userpublicnumber.impl.IMessageListener;

/**
 * 消息业务：新消息、历史消息、新消息数
 */
public class WebMessageManager {

	private static WebMessageManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 消息业务接口
	 */
	private IMessageListener mIMessageManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebMessageManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebMessageManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebMessageManager(context);
		}
		return mInstance;
	}

	public void setmIMessageManager(IMessageListener mIMessageManager) {
		this.mIMessageManager = mIMessageManager;
	}

	/**
	 * accountId, token and pageSize are always sent, pageSize as a decimal string, while maxId and
	 * minId are left out when null; e.g. ("a", "t", null, "42", 20) sends minId=42 and pageSize=20
	 * with no maxId.
	 */
	private RequestParams pageParams(String accountId, String token,
			String maxId, String minId, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		params.put("token", token);
		if (maxId != null) {
			params.put("maxId", maxId);
		}
		if (minId != null) {
			params.put("minId", minId);
		}
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	/**
	 * 新消息（读取后变为历史消息）
	 * 
	 * @param accountId
	 * @param token
	 * @param maxId
	 * @param minId
	 * @param pageSize
	 */
	public void getMessage(String accountId, String token, String maxId,
			String minId, int pageSize) {
		// A fresh parameter set is built for each call, so nothing carries over from one page to
		// the next.
		mWebManager.get("http://api.example/message/list",
				pageParams(accountId, token, maxId, minId, pageSize),
				new WebJsonResponseHandler<MessageList>(mWebManager,
						MessageList.class, "0") {
					@Override
					void onResult(MessageList bean) {
						if (mIMessageManager != null) {
							mIMessageManager.getMessage(bean);
						}
					}
				});
	}

	/**
	 * 历史消息
	 * 
	 * @param accountId
	 * @param token
	 * @param maxId
	 * @param minId
	 * @param pageSize
	 */
	public void getHistoryMessage(String accountId, String token,
			String maxId, String minId, int pageSize) {
		mWebManager.get("http://api.example/message/history",
				pageParams(accountId, token, maxId, minId, pageSize),
				new WebJsonResponseHandler<MessageList>(mWebManager,
						MessageList.class, "0") {
					@Override
					void onResult(MessageList bean) {
						if (mIMessageManager != null) {
							mIMessageManager.getHistoryMessage(bean);
						}
					}
				});
	}

	/**
	 * 新消息数
	 * 
	 * @param accountId
	 * @param token
	 * @param lastTime
	 */
	public void getNewMsgNumber(String accountId, String token, String lastTime) {
		RequestParams params = new RequestParams();
		params.put("accountId", accountId);
		params.put("token", token);
		// Without lastTime the parameter is left out rather than sent empty.
		if (lastTime != null) {
			params.put("lastTime", lastTime);
		}

		// The count reply is parsed as NewMessageComponmentBean and passed whole to
		// getNewMsgNumber.
		mWebManager.get("http://api.example/message/newNumber", params,
				new WebJsonResponseHandler<NewMessageComponmentBean>(
						mWebManager, NewMessageComponmentBean.class, "0") {
					@Override
					void onResult(NewMessageComponmentBean bean) {
						if (mIMessageManager != null) {
							mIMessageManager.getNewMsgNumber(bean);
						}
					}
				});
	}
}
