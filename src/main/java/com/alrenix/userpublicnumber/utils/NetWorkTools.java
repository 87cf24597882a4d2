/*
 * Maps the active network from ConnectivityManager to an int code; a missing service, no active
 * network, or one not connected all give -1.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetWorkTools {

	private static final int NO_NETWORK = -1;
	private static final int WIFI = 1;
	private static final int MOBILE = 2;
	private static final int OTHER = 3;

	/**
	 * @return -1 没有网络，1 WIFI，2 手机网络，3 其他已连接的网络
	 */
	public static int getAPNType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return NO_NETWORK;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NO_NETWORK;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return MOBILE;
		}
		// Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, return 3.
		return OTHER;
	}
}
