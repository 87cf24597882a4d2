/*
 * Keeps a table of collected notes keyed by noteId. Inserts skip any noteId that already has a
 * row, and deletes remove every row for a noteId. All SQL runs on the database held by the shared
 * DatabaseManager.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.userpublicnumber.bean.CollectionBean;

public class CollectionDAO {

	private DatabaseManager mDatabaseManager;  
	private Context mContext;
	
	private static CollectionDAO mInstance;
	
	public CollectionDAO(Context context)
	{
		mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(context);
	}
	
	/**
	 * Creates the instance on the first call only; later calls return that same object and ignore
	 * their context.
	 */
	public static CollectionDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new CollectionDAO(context);
		}
		return mInstance;
	}
	
	public synchronized void insertCollection(CollectionBean collectionBean)
	{
		// The check and the insert run under this instance's lock, which is reentrant, so two
		// callers can't both pass the check for one noteId.
		boolean ret = isAlreadyCollection(collectionBean.getNoteId());
		if(!ret)
		{
			String insertSQL = "insert into collectnote values(null,?,?,?,?,null)";
			mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL, new Object[]{collectionBean.getUserId(),collectionBean.getAccountId(),collectionBean.getNoteId(),collectionBean.getType()});
		}
	}
	
	public synchronized boolean isAlreadyCollection(long noteId)
	{
		boolean ret = false;
		String sql = "select * from collectnote where noteId = %d";
		// The match is on noteId alone, whatever the userId; for noteId 42 the query ends in
		// "where noteId = 42".
		sql = String.format(sql,noteId);
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while (cursor != null && cursor.moveToNext()) 
		{
			ret = true;
		}
		mDatabaseManager.recyleCursor(cursor);
		return ret;
	}
	
	public synchronized void deleteCollection(long noteId)
	{
		String sql = "delete from collectnote where noteId = %d";
		sql = String.format(sql,noteId);
		mDatabaseManager.getmSQLiteDatabase().execSQL(sql);
	}
}
