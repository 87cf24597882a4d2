/*
 * Records likes given on this device. insertPraise adds a row stamped with the current time,
 * isAlreadyPraise looks for any row with the same noteId and type, and deletePraise removes every
 * such row.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.userpublicnumber.bean.PraiseBean;

/**
 * praise 表：本机点过的赞，按动态 id (noteId) 与类型 (type) 查找
 */
public class PraiseDAO {

	private DatabaseManager mDatabaseManager;

	private static PraiseDAO mInstance;

	public PraiseDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static PraiseDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new PraiseDAO(context);
		}
		return mInstance;
	}

	/**
	 * userId and accountId are ignored here, so a like saved under one account also counts for
	 * another account on the same device.
	 */
	public synchronized boolean isAlreadyPraise(long noteId, int type)
	{
		boolean ret = false;
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select * from praise where noteId = ? and type = ?",
				new String[]{String.valueOf(noteId), String.valueOf(type)});
		if (cursor != null && cursor.moveToFirst())
		{
			ret = true;
		}
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}

	/**
	 * 记下本机点的赞（NearDetailActvity 点赞成功后）
	 */
	public synchronized void insertPraise(PraiseBean bean)
	{
		// Nothing prevents two rows for the same note and type; isAlreadyPraise is still true for
		// them, and deletePraise removes both.
		mDatabaseManager.getmSQLiteDatabase().execSQL("insert into praise(userId, accountId, noteId, type, createTime) values(?,?,?,?,?)",
				new Object[]{bean.getUserId(), bean.getAccountId(), bean.getNoteId(), bean.getType(), System.currentTimeMillis()});
	}

	public synchronized void deletePraise(long noteId, int type)
	{
		mDatabaseManager.getmSQLiteDatabase().execSQL("delete from praise where noteId = ? and type = ?",
				new Object[]{noteId, type});
	}
}
