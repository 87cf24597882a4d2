/*
 * Serves as the base for the anonymous handlers that every manager in this package creates per
 * request: a subclass supplies only onResult, and this class turns the raw byte body into the bean
 * type given to the constructor. The network status listener is fetched from WebManager at every
 * callback, so a listener set, replaced or cleared mid-request applies from the next event on.
 */
package com.alrenix.userpublicnumber.webmamager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * 解析 JSON 的网络回调：开始、结束和错误报给 WebManager 的网络状态接口，成功时把返回的 JSON 用 Gson
 * 解析成 bean 交给 onResult。返回的内容无法解析时按网络错误处理。
 * 
 * @param <T>
 *            返回内容对应的 bean
 */
abstract class WebJsonResponseHandler<T> extends AsyncHttpResponseHandler {

	private WebManager mWebManager;

	private Class<T> mBeanClass;

	/**
	 * Label passed unchanged to the start, error and end notifications; every caller shown passes
	 * "0".
	 */
	private String mMessage;

	WebJsonResponseHandler(WebManager webManager, Class<T> beanClass,
			String message) {
		mWebManager = webManager;
		mBeanClass = beanClass;
		mMessage = message;
	}

	/**
	 * 请求成功，返回解析后的 bean
	 * 
	 * @param bean
	 */
	abstract void onResult(T bean);

	@Override
	public void onStart() {
		super.onStart();
		if (mWebManager.getmListenerNetWork() != null) {
			mWebManager.getmListenerNetWork().startNetWorkRequest(mMessage);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		T bean = null;
		try {
			String s = new String(responseBody, "UTF-8");
			bean = new Gson().fromJson(s, mBeanClass);
		} catch (JsonSyntaxException e) {
			e.printStackTrace(System.out);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace(System.out);
		}
		// Gson returns null for an empty body, so an empty reply also takes this error path.
		if (bean == null) {
			if (mWebManager.getmListenerNetWork() != null) {
				mWebManager.getmListenerNetWork().netWorkError(mMessage);
			}
			return;
		}
		// Reached only with a non-null bean, so onResult implementations need no null check.
		onResult(bean);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		if (error != null) {
			error.printStackTrace(System.out);
		}
		if (mWebManager.getmListenerNetWork() != null) {
			mWebManager.getmListenerNetWork().netWorkError(mMessage);
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (mWebManager.getmListenerNetWork() != null) {
			mWebManager.getmListenerNetWork().endNetWorkRequest(mMessage);
		}
	}
}
