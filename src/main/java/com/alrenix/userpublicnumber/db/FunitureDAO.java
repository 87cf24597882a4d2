/*
 * Stores furniture listings in the furniture table and reads them back as ReleaseFunitureBean
 * objects. The insert binds a bean's getters by position into one row. Both selects walk a cursor,
 * copy each column into a bean by column name, and then pass the cursor to
 * DatabaseManager.recyleCursor. Every method is synchronized on the instance, so calls made
 * through the shared getInstance object run one at a time.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.userpublicnumber.bean.ReleaseFunitureBean;

import java.util.ArrayList;
import java.util.List;

public class FunitureDAO {

	/**
	 * Obtained once in the constructor from DatabaseManager.getInstance; every statement runs on
	 * its getmSQLiteDatabase().
	 */
	private DatabaseManager mDatabaseManager;  
	private Context mContext;
	
	private static FunitureDAO mInstance;
	
	public FunitureDAO(Context context)
	{
		mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(context);
	}
	
	/**
	 * Creates one instance on the first call, and the context passed on later calls is ignored.
	 * The public constructor still allows separate instances, and those would not share this
	 * instance's lock.
	 */
	public static FunitureDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new FunitureDAO(context);
		}
		return mInstance;
	}
	
	public synchronized void insertFuniture(ReleaseFunitureBean funitureBean)
	{
		// The first column gets null and the rest are filled from bindArgs in order, so the array
		// order must follow the table's column order, not the column names.
		String insertSQL = "insert into furniture values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// There are 31 values here, matched to the placeholders purely by position. A getter moved
		// or added here shifts every later column unless the statement and the table change with
		// it.
		Object[] bindArgs = new Object[]{funitureBean.getUserId(),funitureBean.getAccountId(),funitureBean.getCategoryId(),
				funitureBean.getPrice(),funitureBean.getProvince(),funitureBean.getCity(),funitureBean.getDistrict(),funitureBean.getAddress(),
				funitureBean.getTitle(),funitureBean.getDescription(),funitureBean.getUrl(),funitureBean.getLongitude(),
				funitureBean.getLatitude(),funitureBean.getVideo(),funitureBean.getPoint(),funitureBean.getCompany(),
				funitureBean.getStatus(),funitureBean.getCreateTime(),funitureBean.getUpdateTime(),funitureBean.getBrand(),
				funitureBean.getTexture(),funitureBean.getType(),funitureBean.getSubType(),funitureBean.getForwardCount(),
				funitureBean.getPraiseCount(),funitureBean.getContact(),funitureBean.getIdentity(),
				funitureBean.getPhone(),funitureBean.getMall(),funitureBean.getName(),funitureBean.getCtype()};
		mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL, bindArgs);
	}
	
	public synchronized List<ReleaseFunitureBean> selectFuniture()
	{
		String sql = "select * from furniture";
		List<ReleaseFunitureBean> list = new ArrayList<ReleaseFunitureBean>();
		// A null cursor or an empty table both skip the loop, so the method returns an empty list
		// rather than null.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while (cursor != null && cursor.moveToNext()) 
		{
			ReleaseFunitureBean bean = new ReleaseFunitureBean();
			// Only id uses getColumnIndexOrThrow, which throws IllegalArgumentException if the
			// column is absent. The other columns use getColumnIndex, which returns -1 for a
			// missing name.
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			// Price is read as a float here, while longitude and latitude use getDouble.
			bean.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
			bean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			bean.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			bean.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			bean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
			bean.setTexture(cursor.getString(cursor.getColumnIndex("texture")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setSubType(cursor.getInt(cursor.getColumnIndex("subType")));
			bean.setForwardCount(cursor.getInt(cursor.getColumnIndex("forwardCount")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
			list.add(bean);
		}
		// Called only after the loop has read every row, because the beans copy their values out
		// of the cursor while it is being walked.
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
	
	/**
	 * Returns a fresh bean even when no row matches, so callers get a bean whose setters were
	 * never called rather than null.
	 */
	public synchronized ReleaseFunitureBean selectFunitureById(int id)
	{
		String sql = "select * from furniture where id = %d";
		// The int is formatted into the text, so 15 becomes "where id = 15", and the query is then
		// run with null selection arguments.
		sql = String.format(sql,id);
		ReleaseFunitureBean bean = new ReleaseFunitureBean();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		// The loop writes into the same bean on each pass, so if several rows matched, the last
		// row's values are the ones returned.
		while (cursor != null && cursor.moveToNext()) 
		{
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			bean.setPrice(cursor.getFloat(cursor.getColumnIndex("price")));
			bean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			bean.setCity(cursor.getString(cursor.getColumnIndex("city")));
			bean.setDistrict(cursor.getString(cursor.getColumnIndex("district")));
			bean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			bean.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			bean.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
			bean.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
			bean.setVideo(cursor.getString(cursor.getColumnIndex("video")));
			bean.setPoint(cursor.getInt(cursor.getColumnIndex("point")));
			bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
			bean.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			bean.setCreateTime(cursor.getLong(cursor.getColumnIndex("createTime")));
			bean.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
			bean.setTexture(cursor.getString(cursor.getColumnIndex("texture")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			bean.setSubType(cursor.getInt(cursor.getColumnIndex("subType")));
			bean.setForwardCount(cursor.getInt(cursor.getColumnIndex("forwardCount")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setMall(cursor.getString(cursor.getColumnIndex("mall")));
			bean.setName(cursor.getString(cursor.getColumnIndex("name")));
			bean.setCtype(cursor.getInt(cursor.getColumnIndex("ctype")));
		}
		// Reached in both the match and the no-match case, so the cursor is passed on before the
		// bean is returned either way.
		mDatabaseManager.recyleCursor(cursor);
		return bean;
	}
}
