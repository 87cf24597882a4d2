/*
 * Base for the app's screens: onCreate prepares state that subclasses read afterwards, namely a
 * registered WeChat API handle, shared image display options and the screen width in pixels.
 * Subclasses must call super.onCreate before they use mContext, mWxApi, mOptionsStyle or
 * mWindowWidth, because these stay unset until then.
 */
package com.alrenix.userpublicnumber.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alrenix.userpublicnumber.R;
import com.alrenix.userpublicnumber.db.UserDAO;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	protected Context mContext;

	/**
	 * 微信登录、分享
	 */
	protected IWXAPI mWxApi;

	/**
	 * 头像等图片的显示方式
	 */
	protected DisplayImageOptions mOptionsStyle;

	/**
	 * 屏幕宽度
	 */
	protected int mWindowWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		mWxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Loading, empty-address and failed images all show the default photo; RGB_565 uses half
		// the memory per pixel of ARGB_8888, and images are cached on disk.
		mOptionsStyle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_photo)
				.showImageForEmptyUri(R.drawable.ic_default_photo)
				.showImageOnFail(R.drawable.ic_default_photo)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		mWindowWidth = getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 是否有已登录的用户
	 */
	protected boolean isLogin() {
		// Asks the user table for a row selected by login flag 1; any match counts as logged in.
		return UserDAO.getInstance(mContext).selectUserByIsLogin(1) != null;
	}
}
