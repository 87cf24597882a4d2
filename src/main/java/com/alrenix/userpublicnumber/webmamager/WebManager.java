package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.alrenix.userpublicnumber.impl.IListenerNetWorkStatus;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求管理类（AsyncHttpClient 的封装）
 * 
 * The managers name the server as "http://api.example/..."; that prefix is swapped at call time
 * for the base address setting: setBaseUrl(...) if called, else the System property
 * "backend.url", else "http://api.example" as written. With an address set, "http://files.example/KEY"
 * goes to its "/files/KEY". Other hosts are left as they are.
 */
public class WebManager {

	/**
	 * 代码中写的服务器地址
	 */
	private static final String API_HOST = "http://api.example";

	/**
	 * 代码中写的文件服务器地址（上传的和发布的文件），设置了服务器地址时由它的 /files 提供
	 */
	private static final String FILES_HOST = "http://files.example/";

	/**
	 * 服务器地址的设置项（System property）
	 */
	private static final String BACKEND_URL_PROPERTY = "backend.url";

	private static String sBaseUrl = null;

	private static WebManager mInstance = null;

	private AsyncHttpClient mClient;

	/**
	 * 网络状态接口
	 */
	private IListenerNetWorkStatus mListenerNetWork;

	private WebManager(Context context) {
		mClient = new AsyncHttpClient() {
			/**
			 * 每个请求用自己的 HttpContext（读不到的再到共用的里找）：共用一个时，同时进行的请求会读到别的请求已经释放的连接而失败
			 */
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
					Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
						responseHandler, context);
			}
		};
		// 20 seconds, given in milliseconds.
		mClient.setTimeout(20 * 1000);
	}

	public static WebManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebManager(context);
		}
		return mInstance;
	}

	/**
	 * 设置服务器地址，null 时恢复为 System property "backend.url" 或默认地址
	 * 
	 * @param baseUrl
	 *            e.g. "http://127.0.0.1:8080"
	 */
	public static void setBaseUrl(String baseUrl) {
		sBaseUrl = baseUrl;
	}

	private static String getBaseUrl() {
		String base = sBaseUrl;
		if (base == null) {
			base = System.getProperty(BACKEND_URL_PROPERTY, API_HOST);
		}
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base;
	}

	/**
	 * 把代码中的服务器地址换成设置的地址
	 * 
	 * @param url
	 * @return
	 */
	private static String resolveUrl(String url) {
		if (url != null
				&& (url.equals(API_HOST) || url.startsWith(API_HOST + "/") || url
						.startsWith(API_HOST + "?"))) {
			return getBaseUrl() + url.substring(API_HOST.length());
		}
		if (url != null && url.startsWith(FILES_HOST) && !getBaseUrl().equals(API_HOST)) {
			return getBaseUrl() + "/files/" + url.substring(FILES_HOST.length());
		}
		return url;
	}

	public IListenerNetWorkStatus getmListenerNetWork() {
		return mListenerNetWork;
	}

	public void setmListenerNetWork(IListenerNetWorkStatus mListenerNetWork) {
		this.mListenerNetWork = mListenerNetWork;
	}

	public void get(String url, ResponseHandlerInterface responseHandler) {
		mClient.get(resolveUrl(url), responseHandler);
	}

	public void get(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		mClient.get(resolveUrl(url), params, responseHandler);
	}

	public void post(String url, RequestParams params,
			ResponseHandlerInterface responseHandler) {
		mClient.post(resolveUrl(url), params, responseHandler);
	}
}
