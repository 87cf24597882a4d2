/*
 * Checks the server for a newer app version, downloads the update package to a fixed file and
 * starts the system installer on it. checkVersion sends the platform and a fixed bsflag of 0,
 * parses the reply into a VersionBean and forwards it to the ICheckVersion listener only when its
 * ret is 0. downloadFile writes update.apk into the directory from FileUtils.getWanjiaDir, reports
 * start, progress and completion to the same listener, and calls installApk once the file is
 * saved. Download failures go to the shared WebManager's network listener with an empty tag
 * instead.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.VersionBean;
import com.alrenix.userpublicnumber.impl.ICheckVersion;
import com.alrenix.userpublicnumber.utils.FileUtils;

import java.io.File;

import org.apache.http.Header;

public class WebCheckVersionManager {

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static WebCheckVersionManager mInstance = null;

	/**
	 * 上下文环境
	 */
	private Context mContext;
	/**
	 * 网络管理类
	 */
	private WebManager mWebManager;

	/**
	 * 版本检测接口
	 */
	private ICheckVersion mICheckVersion;

	public ICheckVersion getmICheckVersion() {
		return mICheckVersion;
	}

	public void setmICheckVersion(ICheckVersion mICheckVersion) {
		this.mICheckVersion = mICheckVersion;
	}

	/**
	 * 初始化 WebManager 类
	 * 
	 * @param context
	 */
	private WebCheckVersionManager(Context context) {
		mContext = context;
		mWebManager = WebManager.getInstance(context);
	}

	public static WebCheckVersionManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebCheckVersionManager(context);
		}
		return mInstance;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @throws Exception
	 */
	public void downloadFile(String url) throws Exception {

		// The target path is fixed, so each download replaces the previous package; any old
		// update.apk is removed before the new one is written.
		File wanjiaDir = FileUtils.getWanjiaDir(mContext);
		File file = new File(wanjiaDir.getAbsolutePath() + File.separator
				+ "update.apk");
		if (file.exists()) {
			file.delete();// 如果存在就删除
		}

		// FileAsyncHttpResponseHandler streams the response body into the given file, and the
		// callbacks receive that file.
		mWebManager.get(url, new FileAsyncHttpResponseHandler(file) {

			@Override
			public void onStart() {
				super.onStart();
				if (mICheckVersion != null) {
					mICheckVersion.startDownload();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// ICheckVersion gets no failure call here; only the network listener hears about
				// it, with an empty tag.
				if (mWebManager.getmListenerNetWork() != null) {
					mWebManager.getmListenerNetWork().netWorkError("");
				}
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// bytesWritten and totalSize are forwarded unchanged to the listener.
				super.onProgress(bytesWritten, totalSize);
				if (mICheckVersion != null) {
					mICheckVersion.onProgress(bytesWritten, totalSize);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// The listener hears downloadComplete before the installer is started.
				if (mICheckVersion != null) {
					mICheckVersion.downloadComplete();
				}
				installApk(file);
			}

		});
	}

	/**
	 * 安装程序
	 * 
	 * @param apkfile
	 */
	public void installApk(File apkfile) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because mContext is not necessarily an Activity, and
		// starting an activity from a non-Activity context without it throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The file URI together with the package-archive MIME type is what routes this intent to
		// the system package installer.
		intent.setDataAndType(Uri.parse("file://"
				+ apkfile.getAbsolutePath().toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}

	/**
	 * 检测版本
	 */
	public void checkVersion(Context context, int platform) {

		RequestParams params = new RequestParams();
		params.put("platform", platform);
		params.put("bsflag", 0);

		mWebManager.get("http://api.example/product/update?", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						Gson gson = new Gson();
						VersionBean bean = null;
						bean = gson.fromJson(s, VersionBean.class);
						// Any ret other than 0 is dropped, so the listener only ever receives
						// replies with ret 0.
						if (bean.getRet() == 0) {
							if (mICheckVersion != null) {
								mICheckVersion.checkVersion(bean);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failed check is only printed; neither the ICheckVersion nor the
						// network listener is notified.
						error.printStackTrace(System.out);
					}

				});
	}
}
