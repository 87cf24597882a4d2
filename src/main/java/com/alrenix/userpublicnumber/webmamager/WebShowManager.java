/*
 * Requests show tag lists and tag-filtered status pages from the server through the shared
 * WebManager. Tag-list results go to the IShowManager stored by setmIShowManager, which is read
 * when each answer arrives. Status results go instead to the IShowManager passed with that call,
 * along with the tag it asked for, so several callers can each get their own page. One shared
 * instance serves both calls, and its WebManager comes from the first context given.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.ComponmentTag;
import com.alrenix.userpublicnumber.bean.NearPicBean;
import com.alrenix.userpublicnumber.impl.IShowManager;

/**
 * 秀场业务：标签列表、按标签的状态
 */
public class WebShowManager {

	private static WebShowManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 秀场业务接口
	 */
	private IShowManager mIShowManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebShowManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebShowManager getInstance(Context context) {
		// Later calls reuse the first instance and ignore their context.
		if (mInstance == null) {
			mInstance = new WebShowManager(context);
		}
		return mInstance;
	}

	public void setmIShowManager(IShowManager mIShowManager) {
		this.mIShowManager = mIShowManager;
	}

	/**
	 * 标签列表
	 * 
	 * @param context
	 * @param type
	 */
	public void tagList(Context context, int type) {
		RequestParams params = new RequestParams();
		params.put("type", String.valueOf(type));

		mWebManager.get("http://api.example/show/tagList", params,
				new WebJsonResponseHandler<ComponmentTag>(mWebManager,
						ComponmentTag.class, "0") {
					@Override
					void onResult(ComponmentTag bean) {
						// With no listener set when the answer arrives, the tag list is dropped.
						if (mIShowManager != null) {
							mIShowManager.taglist(bean);
						}
					}
				});
	}

	/**
	 * 按标签的状态，结果交给传入的接口
	 * 
	 * @param context
	 * @param pageSize
	 * @param tag
	 * @param showManager
	 */
	public void statusShow(Context context, int pageSize, final String tag,
			final IShowManager showManager) {
		RequestParams params = new RequestParams();
		params.put("pageSize", String.valueOf(pageSize));
		params.put("tag", tag);

		mWebManager.get("http://api.example/show/statusShow", params,
				new WebJsonResponseHandler<NearPicBean>(mWebManager,
						NearPicBean.class, "0") {
					@Override
					void onResult(NearPicBean bean) {
						// A result with null data never reaches the caller, so it gets no call at
						// all rather than an empty page. The tag is passed back so the caller can
						// tell which request answered.
						if (showManager != null && bean.getData() != null) {
							showManager.statusShowByTag(bean.getData(), tag);
						}
					}
				});
	}
}
