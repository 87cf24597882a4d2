/*
 * Drives a live broadcast through the server: start, pause, restart and stop for the host, and
 * play for a viewer. Each call sends the token and any extra fields through the shared WebManager.
 * Start, restart and play answers go to the ILiveManager held in the field when each answer
 * arrives, stop captures the listener at call time instead, and pause reports to no one. One
 * shared instance serves all screens, so setmILiveManager replaces the listener for every pending
 * answer.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.bean.VideoComponment;
import com.alrenix.userpublicnumber.impl.ILiveManager;

/**
 * 直播业务：开始、暂停、恢复、结束直播，观看直播
 */
public class WebVideoLive {

	private static WebVideoLive mInstance = null;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 直播业务接口
	 */
	private ILiveManager mILiveManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebVideoLive(Context context) {
		mWebManager = WebManager.getInstance(context);
	}

	public static WebVideoLive getInstance(Context context) {
		// Only the first call's context builds the WebManager; later ones are ignored.
		if (mInstance == null) {
			mInstance = new WebVideoLive(context);
		}
		return mInstance;
	}

	public void setmILiveManager(ILiveManager mILiveManager) {
		this.mILiveManager = mILiveManager;
	}

	/**
	 * 开始直播
	 * 
	 * @param token
	 * @param title
	 */
	public void videoStart(String token, String title) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("title", title);

		mWebManager.post("http://api.example/video/start", params,
				new WebJsonResponseHandler<VideoComponment>(mWebManager,
						VideoComponment.class, "0") {
					@Override
					void onResult(VideoComponment bean) {
						// If the listener was cleared before the answer arrives, the start result
						// is silently dropped.
						if (mILiveManager != null) {
							mILiveManager.videoStart(bean);
						}
					}
				});
	}

	/**
	 * 暂停直播（主播离开），不通知界面
	 * 
	 * @param token
	 */
	public void videoPause(String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);

		mWebManager.post("http://api.example/video/pause", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					// The answer is parsed but not passed on, so pause gives the caller no result.
					@Override
					void onResult(ResultBean bean) {
					}
				});
	}

	/**
	 * 恢复直播
	 * 
	 * @param token
	 */
	public void videoRestart(String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);

		mWebManager.post("http://api.example/video/restart", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						if (mILiveManager != null) {
							mILiveManager.videoRestart(bean);
						}
					}
				});
	}

	/**
	 * 结束直播
	 * 
	 * @param token
	 */
	public void videoStop(String token) {
		RequestParams params = new RequestParams();
		params.put("token", token);
		// The answer goes to the screen that asked: the host's screen asks, then is destroyed (which
		// clears the listener and asks again with none) before the answer comes.
		final ILiveManager listener = mILiveManager;

		mWebManager.post("http://api.example/video/stop", params,
				new WebJsonResponseHandler<ResultBean>(mWebManager,
						ResultBean.class, "0") {
					@Override
					void onResult(ResultBean bean) {
						// Because the listener is captured at call time, a listener set later does
						// not receive this stop result.
						if (listener != null) {
							listener.videoStop(bean);
						}
					}
				});
	}

	/**
	 * 观看某用户的直播
	 * 
	 * @param userId
	 * @param token
	 */
	public void videoPlay(String userId, String token) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("token", token);

		// Play is a GET, unlike the POSTs of the host calls, and userId picks whose stream is
		// watched.
		mWebManager.get("http://api.example/video/play", params,
				new WebJsonResponseHandler<VideoComponment>(mWebManager,
						VideoComponment.class, "0") {
					@Override
					void onResult(VideoComponment bean) {
						if (mILiveManager != null) {
							mILiveManager.videoPlay(bean);
						}
					}
				});
	}
}
