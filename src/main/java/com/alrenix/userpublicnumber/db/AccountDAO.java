/*
 * Caches the signed-in user's accounts in the account table, one row per accountId, with each
 * whole bean stored as Gson JSON in content. Writes also fill the accountId, userId and nickname
 * columns so rows can be found. Reads rebuild beans from content alone, so a change made only to a
 * column would not show up in what is read. getInstance hands out one shared instance, and each
 * public instance method is synchronized on it.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.userpublicnumber.bean.AccountInfoBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * account 表：登录用户的帐号，每个帐号以 json 保存在 content 列
 */
public class AccountDAO {

	private DatabaseManager mDatabaseManager;
	private Gson mGson = new Gson();

	private static AccountDAO mInstance;

	public AccountDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	/**
	 * The first call's context builds the instance; later calls ignore the context they are given.
	 */
	public static AccountDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new AccountDAO(context);
		}
		return mInstance;
	}

	/**
	 * 保存登录返回的帐号列表；已有的同一帐号被替换
	 */
	public synchronized void insertAccountTable(List<AccountInfoBean> list)
	{
		if(list == null)
		{
			return;
		}
		SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
		db.beginTransaction();
		try
		{
			for (AccountInfoBean bean : list)
			{
				// The delete by accountId makes a repeated account replace its old row instead of
				// adding a second one. The new row gets a fresh autoincrement id, so it sorts
				// after rows saved earlier.
				db.execSQL("delete from account where accountId = ?", new Object[]{bean.getId()});
				db.execSQL("insert into account values(null,?,?,?,?)", new Object[]{bean.getId(),
						bean.getUserId(), bean.getNickname(), mGson.toJson(bean)});
			}
			// Marked successful only after every bean is written, so an exception in the loop
			// leaves the table as it was.
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * @return 当前登录用户的帐号，没有登录用户时为空列表
	 */
	public synchronized List<AccountInfoBean> selectAccountByUserId()
	{
		// Rows come back in autoincrement order, so the first element is the account saved
		// earliest; AttentionDAO treats that element as the current account.
		return selectAccounts("select * from account where userId in (select id from users where isLogin = 1) order by id",
				null);
	}

	/**
	 * @return 该用户的第一个帐号，没有时为 null
	 */
	public synchronized AccountInfoBean selectAccountByUserId(String userId)
	{
		List<AccountInfoBean> list = selectAccounts("select * from account where userId = ? order by id",
				new String[]{userId});
		// order by id makes this the lowest id; for example, of rows 3 and 7 for the user, row 3
		// is returned.
		return list.size() > 0 ? list.get(0) : null;
	}

	public synchronized void updateAccountNickNameByUserId(AccountInfoBean bean)
	{
		updateAccount(bean);
	}

	/**
	 * 只更新已保存的帐号；其他人的帐号不写入
	 */
	public synchronized void updateAccountInfoByUserId(AccountInfoBean bean)
	{
		if(bean == null)
		{
			return;
		}
		updateAccount(bean);
	}

	private void updateAccount(AccountInfoBean bean)
	{
		// Matches on accountId only, so a bean that was never saved changes no row. The nickname
		// column and the content JSON are rewritten together so they stay in step.
		mDatabaseManager.getmSQLiteDatabase().execSQL("update account set nickname = ?, content = ? where accountId = ?",
				new Object[]{bean.getNickname(), mGson.toJson(bean), bean.getId()});
	}

	private List<AccountInfoBean> selectAccounts(String sql, String[] args)
	{
		List<AccountInfoBean> list = new ArrayList<AccountInfoBean>();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, args);
		// A null cursor skips the loop and gives an empty list.
		while (cursor != null && cursor.moveToNext())
		{
			String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			list.add(mGson.fromJson(content, AccountInfoBean.class));
		}
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
}
