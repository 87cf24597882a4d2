/*
 * Reads this app's versionCode through PackageManager, printing the error and returning 0 if its
 * own package name is not found.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PckManager {

	/**
	 * @return 本应用的 versionCode，读取失败时为 0
	 */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
