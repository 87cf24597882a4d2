/*
 * Log strategy whose methods are all empty, so installing it through Logger.setLoggerStragtegy
 * silences every log call, including write and shutdown.
 */
package com.alrenix.userpublicnumber.logmanager;

/**
 * 不打印任何日志
 */
public class LoggerStrategyNoLog extends ALogMethod implements LoggerStrategy {

	void d(String TAG, String msg) {
	}

	void e(String TAG, String msg) {
	}

	void i(String TAG, String msg) {
	}

	void shutdown() {
	}
	
	void v(String TAG, String msg) {
	}

	void w(String TAG, String msg) {
	}

	void write(int logLevel, String TAG, String msg) {
	}
}
