/*
 * Stores and reads single values in one private preferences file, choosing the typed put or get
 * from the runtime class of the value or the default. A value must be read back with a default of
 * the type it was saved with, because the preferences throw ClassCastException when the stored
 * type differs.
 */
package com.alrenix.userpublicnumber.sharepefence;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存和读取 SharedPreferences 中的配置，值的类型由传入的默认值或值决定
 */
public class SharePerfenceUtil {

	private static final String FILE_NAME = "wanjia_share_data";

	/**
	 * 保存一个值：String、Integer、Boolean、Float、Long，其他类型按 toString 保存
	 */
	public static void setParam(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, String included, is stored as its text; a null value stores a null
			// string, which the preferences treat as removing the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		// commit saves to disk before returning.
		editor.commit();
	}

	/**
	 * 读取一个值，类型与默认值相同；没有保存过时返回默认值
	 */
	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String default, or any other type, reads a string, and a null default gives null when
		// the key is absent; for example getParam(ctx, "k", 0) after setParam(ctx, "k", 5) returns
		// the Integer 5.
		return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
	}
}
