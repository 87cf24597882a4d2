/*
 * Moves files between the app and the server: uploading a local file under a category, downloading
 * material and font files into their FileUtils directories, and fetching a user's photo into the
 * app cache. Material and font downloads take the local name from the last path segment of the
 * bean's img, report start, progress, failure and completion through the IMaterialListener passed
 * in with each call, and mark the bean with download state 2 on success. Uploads report their
 * parsed result through the IFileUploadListener field and network events through the WebManager's
 * listener, tagged with the file path. The photo download uses its own AsyncHttpClient instead of
 * the WebManager.
 */
package com.alrenix.userpublicnumber.webmamager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alrenix.userpublicnumber.bean.MaterialInfoBean;
import com.alrenix.userpublicnumber.bean.ResultBean;
import com.alrenix.userpublicnumber.impl.IFileUploadListener;
import com.alrenix.userpublicnumber.impl.IMaterialListener;
import com.alrenix.userpublicnumber.ui.UserAccoutCenterActivity;
import com.alrenix.userpublicnumber.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

public class WebFileManager {

	/**
	 * Created on the first getInstance call; later calls return it and ignore their context.
	 */
	private static WebFileManager mInstance = null;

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
	private WebFileManager(Context context) {
		mContext = context;
		mWebManager = WebManager.getInstance(context);
	}

	public static WebFileManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WebFileManager(context);
		}
		return mInstance;
	}

	/**
	 * 文件上传接口
	 */
	private IFileUploadListener mIFileUploadListener;

	public IFileUploadListener getmIFileUploadListener() {
		return mIFileUploadListener;
	}

	public void setmIFileUploadListener(IFileUploadListener mIFileUploadListener) {
		this.mIFileUploadListener = mIFileUploadListener;
	}

	/**
	 * 文件下载接口
	 */
	private IMaterialListener mMaterialDownloadListener;

	public IMaterialListener getmMaterialDownloadListener() {
		return mMaterialDownloadListener;
	}

	public void setmMaterialDownloadListener(
			IMaterialListener mMaterialDownloadListener) {
		this.mMaterialDownloadListener = mMaterialDownloadListener;
	}

	/**
	 * 上传文件
	 * 
	 * @param category
	 * @param filePath
	 */
	public void upload(final String category, final String filePath) {

		RequestParams params = new RequestParams();
		params.put("category", category);
		File file;
		// When put rejects the file with FileNotFoundException, the error is printed and the
		// request still goes out carrying only the category.
		try {
			file = new File(filePath);
			params.put("file", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The file path doubles as the tag for the network listener, so several concurrent uploads
		// can be told apart.
		mWebManager.post("http://api.example/upload", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork()
									.startNetWorkRequest(filePath);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String s = new String(responseBody);
						Gson gson = new Gson();
						ResultBean result = null;
						result = gson.fromJson(s, ResultBean.class);
						// The parsed result is passed back together with filePath so the listener
						// can match it to the upload that produced it.
						mIFileUploadListener.uploadFileSuccess(result, filePath);

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						error.printStackTrace(System.out);
						if (mWebManager.getmListenerNetWork() != null) {
							mWebManager.getmListenerNetWork().netWorkError(
									filePath);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();

					}

				});
	}

	/**
	 * material 下载
	 * 
	 * @param materialinfobean
	 * @param materialDownloadListener
	 */
	public void downloadMaterial(final MaterialInfoBean materialinfobean,
			final IMaterialListener materialDownloadListener) {
		String img = materialinfobean.getImg();
		// Worked example: for img "a/b/pic.png", length is 11 and lastIndexOf gives 3, so
		// substring(4, 11) yields "pic.png"; an img with no slash gives index -1 and the whole
		// string is used.
		int length = img.length();
		int index = img.lastIndexOf("/");
		String filename = img.substring(index + 1, length);

		final File file = FileUtils.getMateralDir(mContext);
		File file2 = new File(file.getAbsolutePath() + File.separator
				+ filename);

		// The remote path is the full img value appended to the file host, while only its last
		// segment names the local file.
		mWebManager.get("http://files.example/" + materialinfobean.getImg(),
				new FileAsyncHttpResponseHandler(file2) {

					@Override
					public void onStart() {
						super.onStart();
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadStart(materialinfobean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadFail(materialinfobean);
							// The partly written file is removed so a failed download leaves
							// nothing under the final name; this cleanup only runs when a listener
							// was given.
							if (file.exists()) {
								file.delete();// 如果存在删除
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						if (materialDownloadListener != null) {
							// Progress is stored on the bean before notifying, so the listener
							// reads the byte counts from the bean it receives.
							materialinfobean.setProgressSize(bytesWritten);
							materialinfobean.setTotalSize(totalSize);
							materialDownloadListener
									.downloadProgress(materialinfobean);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {

						// The state is set even when no listener is given, so the bean records the
						// finished download either way.
						materialinfobean.setIsDownload(2);// 已经下载过
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadComplete(materialinfobean);
						}
					}
				});
	}

	/**
	 * 下载头像
	 * 
	 * @param url
	 */
	public void downloadPhoto(String url,
			final UserAccoutCenterActivity.IDownloadPhotoListener mIListner,
			String phone) {
		// A fresh client is created for each call, so this request bypasses WebManager and its
		// network listener.
		AsyncHttpClient client = new AsyncHttpClient();

		// The cache file is named after the phone value, e.g. phone "12345" gives 12345.jpg in
		// getCacheDir(); deleting any earlier copy means the bitmap decoded below always comes
		// from this download.
		final File file = new File(mContext.getCacheDir() + File.separator
				+ phone + ".jpg");
		if (file.exists()) {
			file.delete();
		}

		client.get("http://files.example/" + url, new FileAsyncHttpResponseHandler(
				file) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				if (file.exists()) {
					// decodeFile returns null when the bytes are not a decodable image, and that
					// null is passed on to the listener as is.
					Bitmap decodeFile = BitmapFactory.decodeFile(file
							.getAbsolutePath());
					if (mIListner != null) {
						mIListner.getBitmap(decodeFile);
					}
				}

			}

			// Failures are ignored and the listener gets no call.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {

			}
		});

	}

	/**
	 * 字体下载
	 * 
	 * @param materialinfobean
	 * @param materialDownloadListener
	 */
	public void downloadFont(final MaterialInfoBean materialinfobean,
			final IMaterialListener materialDownloadListener) {
		// Uses the same name derivation as downloadMaterial, but the file is saved under
		// FileUtils.getFontDir; the callbacks below mirror that method step for step.
		String img = materialinfobean.getImg();
		int length = img.length();
		int index = img.lastIndexOf("/");
		String filename = img.substring(index + 1, length);

		final File file = FileUtils.getFontDir(mContext);
		File file2 = new File(file.getAbsolutePath() + File.separator
				+ filename);

		mWebManager.get("http://files.example/" + materialinfobean.getImg(),
				new FileAsyncHttpResponseHandler(file2) {

					@Override
					public void onStart() {
						super.onStart();
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadStart(materialinfobean);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, File file) {
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadFail(materialinfobean);
							// As with materials, the partial font file is deleted only when a
							// listener was supplied.
							if (file.exists()) {
								file.delete();// 如果存在删除
							}
						}
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						if (materialDownloadListener != null) {
							materialinfobean.setProgressSize(bytesWritten);
							materialinfobean.setTotalSize(totalSize);
							materialDownloadListener
									.downloadProgress(materialinfobean);
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							File file) {

						// Marks the bean as downloaded before notifying, so the listener sees the
						// updated state.
						materialinfobean.setIsDownload(2);// 已经下载过
						if (materialDownloadListener != null) {
							materialDownloadListener
									.downloadComplete(materialinfobean);
						}
					}
				});
	}
}
