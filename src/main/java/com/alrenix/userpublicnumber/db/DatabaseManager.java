/*
 * Owns the single SQLite database that the DAOs in this package read and write. getInstance builds
 * one helper. The first time the database is opened, onCreate creates every table and fills area
 * from a raw resource. DAOs get the database through getmSQLiteDatabase and hand their cursors to
 * recyleCursor. Each DAO's synchronized methods lock only that DAO, while all of them write
 * through this one helper.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alrenix.userpublicnumber.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 本地数据库管理：建表，并把数据库交给各个 DAO 使用。
 * Built once from the application context of the first context it is given; later calls,
 * including those with a null context, get the same instance.
 */
public class DatabaseManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "wanjia.db";
	private static final int DB_VERSION = 1;

	private static DatabaseManager mInstance;

	private Context mContext;

	private DatabaseManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	public static synchronized DatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			if (context == null) {
				throw new IllegalStateException("DatabaseManager must first be created with a context");
			}
			// Keeping the application context means the long-lived singleton holds no Activity
			// that was passed in.
			mInstance = new DatabaseManager(context.getApplicationContext());
		}
		return mInstance;
	}

	public SQLiteDatabase getmSQLiteDatabase() {
		// getWritableDatabase opens the file, running onCreate on first use, and returns the same
		// open database on later calls, so DAOs should not close it.
		return getWritableDatabase();
	}

	public void recyleCursor(Cursor cursor) {
		// Null and already-closed cursors are ignored, so DAOs can pass whatever rawQuery
		// returned.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 登录用户
		db.execSQL("create table users(id integer primary key, nickname text, token text, wanjiaToken text,"
				+ " inviteCode text, isBindWeixin integer, userType integer, isLogin integer default 0)");
		// 用户的帐号，content 为帐号的 json
		db.execSQL("create table account(id integer primary key autoincrement, accountId text, userId integer,"
				+ " nickname text, content text)");
		// 关注列表，content 为 AttentionComponment 的 json
		db.execSQL("create table attention(id integer primary key autoincrement, userId integer, accountId text,"
				+ " attentionAccountId text, content text)");
		// 动态，content 为 NearAccountComponment 的 json
		db.execSQL("create table status(id integer primary key autoincrement, statusId integer, accountId text,"
				+ " content text)");
		// praise table: likes given on this device; PraiseDAO writes createTime in milliseconds.
		db.execSQL("create table praise(id integer primary key autoincrement, userId integer, accountId text,"
				+ " noteId integer, type integer, createTime integer)");
		// 支持硬件编码的机型
		db.execSQL("create table phone(id integer primary key autoincrement, model text)");
		// 城市与区域
		db.execSQL("create table area(id integer primary key autoincrement, city text, region text)");
		db.execSQL("create table collectnote(id integer primary key autoincrement, userId integer, accountId text,"
				+ " noteId integer, type integer, createTime integer)");
		// Column order fixes where each value goes in any insert that has no column list.
		db.execSQL("create table furniture(id integer primary key autoincrement, userId integer, accountId text,"
				+ " categoryId integer, price real, province text, city text, district text, address text,"
				+ " title text, description text, url text, longitude real, latitude real, video text,"
				+ " point integer, company text, status integer, createTime integer, updateTime integer,"
				+ " brand text, texture text, type integer, subType integer, forwardCount integer,"
				+ " praiseCount integer, contact text, identity integer, phone text, mall text, name text,"
				+ " ctype integer)");
		// HourseDAO binds getPiont in the column after point; selectHourse reads that column back
		// as relayCount.
		db.execSQL("create table house(id integer primary key autoincrement, userId integer, accountId text,"
				+ " categoryId integer, price integer, province text, city text, district text, address text,"
				+ " title text, description text, url text, longitude real, latitude real, video text,"
				+ " point integer, relayCount integer, company text, status integer, createTime integer,"
				+ " updateTime integer, room integer, hall integer, bath integer, floor integer,"
				+ " totalFloor integer, area integer, decoration integer, property integer, aspect text,"
				+ " useType integer, distance integer, praiseCount integer, weight integer,"
				+ " forwardCount integer, contact text, identity integer, phone text, type integer)");
		// Called from onCreate, so the area rows are written once, when the database file is first
		// created.
		loadArea(db);
	}

	/**
	 * onCreate runs only when no database file exists, so a table change there reaches existing
	 * installs only through a higher DB_VERSION and this method, which does nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * res/raw/area: one city a line, "城市:区域,区域,..."
	 */
	private void loadArea(SQLiteDatabase db) {
		// The resource is opened before beginTransaction, so a missing resource throws before the
		// transaction starts.
		InputStream in = mContext.getResources().openRawResource(R.raw.area);
		BufferedReader reader = null;
		db.beginTransaction();
		try {
			reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int index = line.indexOf(':');
				// Skips lines with no colon and lines that start with one; for example "A:x,y"
				// gives index 1 and is kept, while ":x" gives index 0 and is dropped.
				if (index <= 0) {
					continue;
				}
				String city = line.substring(0, index).trim();
				// "x,,y," splits into x, an empty string and y, because split drops trailing empty
				// strings; the empty one is skipped below.
				String[] regions = line.substring(index + 1).split(",");
				for (int i = 0; i < regions.length; i++) {
					String region = regions[i].trim();
					if (TextUtils.isEmpty(region)) {
						continue;
					}
					db.execSQL("insert into area values(null,?,?)", new Object[]{city, region});
				}
			}
			// Reached only after the whole file is read; an IOException skips it, so
			// endTransaction does not commit the area inserts.
			db.setTransactionSuccessful();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			// Closing the reader also closes the stream under it; if the reader was never built,
			// the raw stream is closed directly.
			try {
				if (reader != null) {
					reader.close();
				} else {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
