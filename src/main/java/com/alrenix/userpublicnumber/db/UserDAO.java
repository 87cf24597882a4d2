/*
 * Keeps the users table and marks which row is the signed-in user. editorUserTable and
 * updateLoginStatus clear isLogin on every row before setting it on one, inside one transaction,
 * so afterwards at most one row is signed in. setUserLogout writes the given value on one row and
 * leaves the others alone. selectUserByIsLogin returns the first matching row.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrenix.userpublicnumber.bean.User;

/**
 * users 表：登录过的用户，isLogin = 1 的一行是当前登录用户
 */
public class UserDAO {

	private DatabaseManager mDatabaseManager;

	private static UserDAO mInstance;

	public UserDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static UserDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new UserDAO(context);
		}
		return mInstance;
	}

	/**
	 * 保存登录或注册返回的用户，并设为当前登录用户
	 */
	public synchronized void editorUserTable(String wanjiaToken, User user)
	{
		SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
		db.beginTransaction();
		try
		{
			// Clearing every flag first keeps at most one signed-in row, and the transaction means
			// a failed insert leaves the previous user still signed in.
			db.execSQL("update users set isLogin = 0");
			// insert or replace on the id primary key replaces the user's existing row in full, so
			// every column takes the new value, null ones included; isLogin is written as a
			// literal 1.
			db.execSQL("insert or replace into users values(?,?,?,?,?,?,?,1)",
					new Object[]{user.getId(), user.getNickname(), user.getToken(), wanjiaToken,
							user.getInviteCode(), user.getIsBindWeixin(), user.getUserType()});
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	/**
	 * 设为当前登录用户，其他用户退出
	 */
	public synchronized void updateLoginStatus(User user)
	{
		SQLiteDatabase db = mDatabaseManager.getmSQLiteDatabase();
		db.beginTransaction();
		try
		{
			db.execSQL("update users set isLogin = 0");
			// If the id has no row, this matches nothing, and after the line above nobody is
			// signed in.
			db.execSQL("update users set isLogin = 1 where id = ?", new Object[]{user.getId()});
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
	}

	public synchronized void setUserLogout(int isLogin, long userId)
	{
		// Any value may be passed; passing 1 marks this row signed in without clearing the others.
		mDatabaseManager.getmSQLiteDatabase().execSQL("update users set isLogin = ? where id = ?",
				new Object[]{isLogin, userId});
	}

	public synchronized void editorUserTableInviteCode(User user)
	{
		// Only inviteCode changes, and an unknown id updates no row.
		mDatabaseManager.getmSQLiteDatabase().execSQL("update users set inviteCode = ? where id = ?",
				new Object[]{user.getInviteCode(), user.getId()});
	}

	/**
	 * @return 第一个 isLogin 相符的用户，没有时为 null
	 */
	public synchronized User selectUserByIsLogin(int isLogin)
	{
		User user = null;
		// With no order by, SQLite picks which of several matching rows comes first;
		// selectUserByIsLogin(0), for example, returns whichever signed-out user comes up first.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select * from users where isLogin = ?",
				new String[]{String.valueOf(isLogin)});
		if (cursor != null && cursor.moveToFirst())
		{
			user = new User();
			user.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
			user.setNickname(cursor.getString(cursor.getColumnIndexOrThrow("nickname")));
			user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
			user.setWanjiaToken(cursor.getString(cursor.getColumnIndexOrThrow("wanjiaToken")));
			user.setInviteCode(cursor.getString(cursor.getColumnIndexOrThrow("inviteCode")));
			user.setIsBindWeixin(cursor.getInt(cursor.getColumnIndexOrThrow("isBindWeixin")));
			user.setUserType(cursor.getInt(cursor.getColumnIndexOrThrow("userType")));
			user.setIsLogin(cursor.getInt(cursor.getColumnIndexOrThrow("isLogin")));
		}
		mDatabaseManager.recyleCursor(cursor);
		return user;
	}
}
