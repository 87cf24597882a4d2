/*
 * Validates mainland phone input: null or empty text fails before the regex, which must match the
 * entire string.
 */
package com.alrenix.userpublicnumber.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class FormatVerify {

	/**
	 * 大陆手机号：1 开头，第二位 3-9，共 11 位数字
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return false;
		}
		return PHONE.matcher(phone).matches();
	}
}
