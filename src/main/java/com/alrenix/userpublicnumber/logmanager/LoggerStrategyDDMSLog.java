/*
 * Each log call is handed straight to android.util.Log with the given tag and message, so entries
 * appear in logcat; shutdown has nothing to release and is empty.
 */
package com.alrenix.userpublicnumber.logmanager;

import android.util.Log;

/**
 * 打印日志到DDMS (android.util.Log)
 */
public class LoggerStrategyDDMSLog extends ALogMethod implements LoggerStrategy {

	void d(String TAG, String msg) {
		Log.d(TAG, msg);
	}

	void e(String TAG, String msg) {
		Log.e(TAG, msg);
	}

	void i(String TAG, String msg) {
		Log.i(TAG, msg);
	}

	void shutdown() {
	}

	void v(String TAG, String msg) {
		Log.v(TAG, msg);
	}

	void w(String TAG, String msg) {
		Log.w(TAG, msg);
	}

	/**
	 * logLevel is passed as the Log priority, such as Log.DEBUG or Log.ERROR.
	 */
	void write(int logLevel, String TAG, String msg) {
		Log.println(logLevel, TAG, msg);
	}
}
