/*
 * Tells whether a device model is listed in the phone table. A null model counts as not listed.
 * DatabaseManager creates this table but fills only area.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

/**
 * phone 表：支持硬件编码的机型
 */
public class PhoneDAO {

	private DatabaseManager mDatabaseManager;

	private static PhoneDAO mInstance;

	public PhoneDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static PhoneDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new PhoneDAO(context);
		}
		return mInstance;
	}

	public synchronized boolean isExistPhoneCodeDevice(String model)
	{
		boolean ret = false;
		if(model == null)
		{
			return ret;
		}
		// Only whether a first row exists matters, and the match is exact, so any difference in
		// case or spacing counts as absent.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select * from phone where model = ?",
				new String[]{model});
		if (cursor != null && cursor.moveToFirst())
		{
			ret = true;
		}
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}
}
