/*
 * Small device helpers; dp to pixels multiplies by display density and rounds by adding 0.5 before
 * truncation, e.g. 10dp at density 2.75 gives 28.
 */
package com.alrenix.userpublicnumber.utils;

import android.content.Context;
import android.os.Build;

/**
 * 常用小工具
 */
public class ToolUtils {

	/**
	 * dp 转为像素
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * @return 手机型号
	 */
	public static String getMobileVersion() {
		return Build.MODEL;
	}
}
