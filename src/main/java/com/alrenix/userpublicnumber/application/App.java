/*
 * Sets up the process once: onCreate stores the instance for getInstance, prepares the database,
 * the image loader and the RongIM SDK with its event handler, then starts the media player
 * service. Activities registered through addActivity are kept so exit can finish them together.
 */
package com.alrenix.userpublicnumber.application;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alrenix.userpublicnumber.db.DatabaseManager;
import com.alrenix.userpublicnumber.imcloudy.RongCloudEvent;
import com.alrenix.userpublicnumber.service.WJMediaPlayerService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

import io.rong.imkit.RongIM;

public class App extends Application {

	private static App mInstance;

	/**
	 * 打开的界面，exit 时全部关闭
	 */
	private List<Activity> mActivityList = new LinkedList<Activity>();

	/**
	 * 登录方式
	 */
	public static int mType;

	/**
	 * 直播是否已结束
	 */
	public static int mCompleteVideo;

	/**
	 * Returns null until onCreate has run.
	 */
	public static App getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// 界面在构造时就用 getInstance(null) 取 DAO，数据库须先建好
		DatabaseManager.getInstance(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		RongIM.init(this);
		RongCloudEvent.init(this);
		// 礼物音效：GiftShowManager 以广播通知它播放
		startService(new Intent(this, WJMediaPlayerService.class));
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public void exit() {
		// Activities already finishing are skipped rather than finished again.
		for (Activity activity : mActivityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing the list keeps finished activities from being held in memory.
		mActivityList.clear();
	}
}
