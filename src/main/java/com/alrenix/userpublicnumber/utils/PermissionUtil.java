/*
 * Reports whether CAMERA is granted, checking the IPC caller when there is one and otherwise this
 * app.
 */
package com.alrenix.userpublicnumber.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限检查
 */
public class PermissionUtil {

	/**
	 * @return 是否有相机权限
	 */
	public static boolean isPermissionCamera(Context context) {
		return context.checkCallingOrSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}
}
