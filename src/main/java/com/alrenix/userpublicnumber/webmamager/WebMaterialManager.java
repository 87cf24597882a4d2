/*
 * Fetches material lists through the shared WebManager. The hot and per-type requests differ only
 * in endpoint and in whether a tag is sent, so both go through requestMaterials. The listener is
 * passed with each call and captured by that request's handler instead of being stored in a field,
 * so requests running at the same time can report to different listeners.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.MaterialComponmentBean;
import com.alrenix.userpublicnumber.impl.IMaterialListener;

/**
 * 素材业务：热门素材、按类型的素材列表
 */
public class WebMaterialManager {

	private static WebMaterialManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebMaterialManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebMaterialManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebMaterialManager(context);
		}
		return mInstance;
	}

	/**
	 * 热门素材（可按标签名）
	 * 
	 * @param context
	 * @param maxId
	 * @param minId
	 * @param tagName
	 * @param type
	 * @param materialListener
	 */
	public void requestHotMaterial(Context context, String maxId, String minId,
			String tagName, String type, final IMaterialListener materialListener) {
		requestMaterials("http://api.example/material/hot", maxId, minId, tagName,
				type, materialListener);
	}

	/**
	 * 按类型的素材列表（如 2：字体）
	 * 
	 * @param context
	 * @param maxId
	 * @param minId
	 * @param type
	 * @param materialListener
	 */
	public void requestMaterialLocal(Context context, String maxId,
			String minId, String type, final IMaterialListener materialListener) {
		requestMaterials("http://api.example/material/list", maxId, minId, null,
				type, materialListener);
	}

	/**
	 * maxId, minId and tag are sent only when non-null, while type is always put. Both public
	 * methods end in getMaterialByLocal, so the callback alone does not tell a hot list from a
	 * per-type one.
	 */
	private void requestMaterials(String url, String maxId, String minId,
			String tagName, String type, final IMaterialListener materialListener) {
		RequestParams params = new RequestParams();
		if (maxId != null) {
			params.put("maxId", maxId);
		}
		if (minId != null) {
			params.put("minId", minId);
		}
		if (tagName != null) {
			params.put("tag", tagName);
		}
		params.put("type", type);

		mWebManager.get(url, params,
				new WebJsonResponseHandler<MaterialComponmentBean>(mWebManager,
						MaterialComponmentBean.class, "0") {
					@Override
					void onResult(MaterialComponmentBean bean) {
						// A null listener is allowed: the request still runs and still reports
						// start, end and errors to the network status listener.
						if (materialListener != null) {
							materialListener.getMaterialByLocal(bean);
						}
					}
				});
	}
}
