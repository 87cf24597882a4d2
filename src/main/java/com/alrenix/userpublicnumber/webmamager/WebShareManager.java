/*
 * Sends a WeiXin authorization code to the server and hands the parsed WeiXinBean to one listener.
 * A single shared instance wraps the shared WebManager. A caller sets the listener with
 * setmIListenerWeiXin before calling getWeiXinTokenInfo, because the listener is read only when
 * the answer arrives.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.WeiXinBean;

/**
 * 分享/第三方授权业务：用微信授权返回的 code 换取微信用户信息
 */
public class WebShareManager {

	private static WebShareManager mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 微信授权接口
	 */
	private IListenerWeiXinAuth mIListenerWeiXin;

	/**
	 * 微信授权成功，返回微信用户信息
	 */
	public interface IListenerWeiXinAuth {
		void listenerWeixinAuth(WeiXinBean weiXinBean);
	}

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebShareManager(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebShareManager getInstance(Context context) {
		// Only the context of the first call builds the instance; later contexts are ignored.
		if (mInstance == null) {
			mInstance = new WebShareManager(context);
		}
		return mInstance;
	}

	public void setmIListenerWeiXin(IListenerWeiXinAuth mIListenerWeiXin) {
		this.mIListenerWeiXin = mIListenerWeiXin;
	}

	/**
	 * 用微信授权的 code 获取 token 和用户信息
	 * 
	 * @param code
	 */
	public void getWeiXinTokenInfo(String code) {
		RequestParams params = new RequestParams();
		params.put("code", code);

		mWebManager.get("http://api.example/weixin/tokenInfo", params,
				new WebJsonResponseHandler<WeiXinBean>(mWebManager,
						WeiXinBean.class, "0") {
					@Override
					void onResult(WeiXinBean bean) {
						// The field is read when the answer arrives, so a listener replaced or
						// cleared in the meantime gets or drops this result.
						if (mIListenerWeiXin != null) {
							mIListenerWeiXin.listenerWeixinAuth(bean);
						}
					}
				});
	}
}
