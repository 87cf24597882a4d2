/*
 * Abstract base for log strategies: the per-level calls, a leveled write and a shutdown, all of
 * which Logger forwards to.
 */
package com.alrenix.userpublicnumber.logmanager;

abstract class ALogMethod {
	
	abstract void d(String TAG, String msg);
	abstract void e(String TAG, String msg);
	abstract void i(String TAG, String msg);
	abstract void shutdown();
	abstract void v(String TAG, String msg);
	abstract void w(String TAG, String msg);
	abstract void write(int logLevel, String TAG, String msg);
}
