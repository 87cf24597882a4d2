/*
 * Caches viewed statuses as Gson JSON in the status table; the status id decides which older row a
 * new one replaces.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.userpublicnumber.bean.NearAccountComponment;
import com.google.gson.Gson;

import java.util.List;

/**
 * status 表：看过的动态，每条以 json 保存在 content 列，同一动态只留最新一条
 */
public class StatusDAO {

	private DatabaseManager mDatabaseManager;
	private Gson mGson = new Gson();

	private static StatusDAO mInstance;

	public StatusDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static StatusDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new StatusDAO(context);
		}
		return mInstance;
	}

	public synchronized void insertIntoStautsInfo(List<NearAccountComponment> list)
	{
		if(list == null)
		{
			return;
		}
		SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
		db.beginTransaction();
		try
		{
			for (NearAccountComponment componment : list)
			{
				// An entry without a status part has no id to key on, so it is skipped instead of
				// stored.
				if(componment.getStatus() == null)
				{
					continue;
				}
				// Delete-then-insert keeps one row per statusId; the same status arriving in two
				// calls, or twice in one list, leaves only the last copy.
				db.execSQL("delete from status where statusId = ?", new Object[]{componment.getStatus().getId()});
				db.execSQL("insert into status values(null,?,?,?)", new Object[]{componment.getStatus().getId(),
						componment.getStatus().getAccountId(), mGson.toJson(componment)});
			}
			// All entries commit together; an exception rolls back every delete and insert of this
			// call.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}
}
