/*
 * Sends the two phone verification-code requests through the shared WebManager and reports each
 * request's lifecycle to that manager's network listener. authcode asks the server to send a code
 * to a phone number. verifyAuthcode submits the phone and code, parses the JSON reply into a
 * ResultBean and hands it to whatever IAuthCodeManager was set through setmIAuthCodeManager. Both
 * requests tag their start, error and finish notifications with "0". A single instance is created
 * lazily by getInstance.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.impl.IAuthCodeManager;

import org.apache.http.Header;

public class WebAuthCodeManager {

	/**
	 * Created on the first getInstance call; later calls return this instance and ignore their
	 * context argument.
	 */
	private static WebAuthCodeManager mInstance = null;
	/**
	 * 上下文环境
	 */
	private Context mContext;

	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebAuthCodeManager(Context context) {
		mContext = context;
		// The WebManager is fetched once here, so every request from this class goes through that
		// shared manager and its network listener.
		mWebManager = WebManager.getInstance(context);
	}

	public static WebAuthCodeManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebAuthCodeManager(context);
		}
		return mInstance;
	}
	/**
	 * 验证码业务接口
	 */
	private IAuthCodeManager mIAuthCodeManager;

	public IAuthCodeManager getmIAuthCodeManager() {
		return mIAuthCodeManager;
	}

	/**
	 * The callback reads this field when the reply arrives, not when the request is sent, so the
	 * listener current at reply time receives the result.
	 */
	public void setmIAuthCodeManager(IAuthCodeManager mIAuthCodeManager) {
		this.mIAuthCodeManager = mIAuthCodeManager;
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	public void authcode(String phone) {

		RequestParams params = new RequestParams();
		params.put("phone", phone);

		// The request runs asynchronously; this method returns before any of the callbacks below
		// fire.
		mWebManager.get("http://api.example/authcode", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The network listener is optional and may change, so each callback
						// fetches and checks it on every call instead of keeping a copy.
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork()
									.startNetWorkRequest("0");
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure is reported only to the network listener with the "0" tag; the
						// IAuthCodeManager gets no call.
						error.printStackTrace(System.out);
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork().netWorkError("0");
						}
					}

					@Override
					public void onFinish() {
						// In this HTTP library onFinish runs after onSuccess or onFailure, so
						// endNetWorkRequest follows either outcome.
						super.onFinish();
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork().endNetWorkRequest(
									"0");
						}
					}
				});
	}

	/**
	 * 验证验证码是否正确
	 * 
	 * @param phone
	 * @param authcode
	 */
	public void verifyAuthcode(String phone, String authcode) {

		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("authcode", authcode);

		mWebManager.get("http://api.example/verifyAuthcode", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork()
									.startNetWorkRequest("0");
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						Gson gson = new Gson();
						ResultBean bean = null;
						// Gson maps matching JSON keys onto ResultBean fields and ignores keys the
						// bean does not declare.
						bean = gson.fromJson(s, ResultBean.class);
						// Without a listener the parsed result is dropped.
						if (mIAuthCodeManager != null) {
							mIAuthCodeManager.verifyAuthcode(bean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace(System.out);
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork().netWorkError("0");
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork().endNetWorkRequest(
									"0");
						}
					}
				});
	}
}
