/*
 * Caches the follow list of the signed-in user's current account in the attention table, with each
 * entry stored whole as Gson JSON in content. insertAttentionList finds the user and account
 * itself through UserDAO and AccountDAO. selectAttentionList takes both ids from its caller, so it
 * reads back those rows only when given that user's id and the first account's id.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.alrenix.userpublicnumber.bean.AttentionComponment;
import com.alrenix.userpublicnumber.bean.User;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * attention 表：当前登录帐号的关注列表缓存
 */
public class AttentionDAO {

	private DatabaseManager mDatabaseManager;
	private Context mContext;
	private Gson mGson = new Gson();

	private static AttentionDAO mInstance;

	public AttentionDAO(Context context)
	{
		// Kept so insertAttentionList can reach the UserDAO and AccountDAO singletons.
		mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static AttentionDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new AttentionDAO(context);
		}
		return mInstance;
	}

	/**
	 * 用服务器返回的关注列表替换当前登录帐号（登录用户的第一个帐号）的缓存
	 */
	public synchronized void insertAttentionList(List<AttentionComponment> list)
	{
		User user = UserDAO.getInstance(mContext).selectUserByIsLogin(1);
		List<AccountInfoBean> accountList = AccountDAO.getInstance(mContext).selectAccountByUserId();
		// Nothing is written, and the old cache is kept, when the list is null, nobody is signed
		// in, or the signed-in user has no saved account.
		if(list == null || user == null || accountList.size() == 0)
		{
			return;
		}
		// The current account is the signed-in user's account with the lowest row id.
		String accountId = accountList.get(0).getId();
		SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
		db.beginTransaction();
		try
		{
			// The delete in the same transaction makes this a full replace: an empty list empties
			// the cache, and a failure partway through restores the previous list.
			db.execSQL("delete from attention where userId = ? and accountId = ?", new Object[]{user.getId(), accountId});
			for (AttentionComponment attentionComponment : list)
			{
				// An entry without an attention part is stored with a null attentionAccountId, but
				// the whole entry is still saved in content.
				String attentionAccountId = attentionComponment.getAttention() == null ? null
						: attentionComponment.getAttention().getAttentionAccountId();
				db.execSQL("insert into attention values(null,?,?,?,?)", new Object[]{user.getId(), accountId,
						attentionAccountId, mGson.toJson(attentionComponment)});
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * @return 该用户该帐号的关注列表，没有时为空列表
	 */
	public synchronized List<AttentionComponment> selectAttentionList(String userId, String accountId)
	{
		List<AttentionComponment> list = new ArrayList<AttentionComponment>();
		if(userId == null || accountId == null)
		{
			return list;
		}
		// userId is bound as text against an integer column; the column's affinity converts it, so
		// "12" matches a stored 12.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(
				"select * from attention where userId = ? and accountId = ? order by id",
				new String[]{userId, accountId});
		while (cursor != null && cursor.moveToNext())
		{
			String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			list.add(mGson.fromJson(content, AttentionComponment.class));
		}
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
}
