/*
 * Stores house listings in the house table and reads them back as ReleaseHourseBean objects.
 * insertHourse binds a bean's getters by position. selectHourseById and selectHourse walk a
 * cursor, copy each named column into a bean through the matching setter, and then hand the cursor
 * to DatabaseManager.recyleCursor. The methods are synchronized on the instance and use the
 * database obtained from DatabaseManager, which the other DAOs in this package also obtain.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.userpublicnumber.bean.ReleaseHourseBean;

import java.util.ArrayList;
import java.util.List;

public class HourseDAO {

	/**
	 * Set once in the constructor; getmSQLiteDatabase() on it supplies the database for every
	 * statement.
	 */
	private DatabaseManager mDatabaseManager;
	private Context mContext;
	
	private static HourseDAO mInstance;
	
	public HourseDAO(Context context)
	{
		mContext = context;
		mDatabaseManager = DatabaseManager.getInstance(context);
	}
	
	/**
	 * Creates the instance on the first call only and keeps that call's context; contexts passed
	 * later are ignored. Methods lock on the instance, so only callers that use this shared object
	 * are serialized against one another.
	 */
	public static HourseDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new HourseDAO(context);
		}
		return mInstance;
	}
	
	public synchronized void insertHourse(ReleaseHourseBean hourseBean)
	{
		// Null goes to the first column, and the 38 bindArgs then fill the remaining placeholders
		// strictly by position.
		String insertSQL = "insert into house values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		// The order mirrors the house table's column order. getPoint and getPiont are two separate
		// adjacent values, and room through useType follow updateTime. Reordering here without
		// changing the table stores values in the wrong columns.
		Object[] bindArgs = new Object[]{hourseBean.getUserId(),hourseBean.getAccountId(),hourseBean.getCategoryId(),hourseBean.getPrice(),hourseBean.getProvince(),hourseBean.getCity(),hourseBean.getDistrict(),hourseBean.getAddress(),
				hourseBean.getTitle(),hourseBean.getDescription(),hourseBean.getUrl(),hourseBean.getLongitude(),hourseBean.getLatitude(),hourseBean.getVideo(),hourseBean.getPoint(),hourseBean.getPiont(),hourseBean.getCompany(),hourseBean.getStatus(),
                 hourseBean.getCreateTime(),hourseBean.getUpdateTime(),hourseBean.getRoom(),hourseBean.getHall(),hourseBean.getBath(),hourseBean.getFloor(),hourseBean.getTotalFloor(),hourseBean.getArea(),hourseBean.getDecoration(),hourseBean.getProperty(),hourseBean.getAspect(),hourseBean.getUseType(),
                 hourseBean.getDistance(),hourseBean.getPraiseCount(),hourseBean.getWeight(),hourseBean.getForwardCount(),hourseBean.getContact(),hourseBean.getIdentity(),hourseBean.getPhone(),hourseBean.getType()};
		// execSQL runs a single statement and returns nothing, so no generated id comes back to
		// the caller.
		mDatabaseManager.getmSQLiteDatabase().execSQL(insertSQL, bindArgs);
	}
	
	public synchronized ReleaseHourseBean selectHourseById(int id)
	{
		String sql = "select * from house where id = %d";
		// For id 12 the statement becomes "select * from house where id = 12".
		sql = String.format(sql,id);
		// Created before the query, so an id with no row returns this bean with no setter called
		// instead of null.
		ReleaseHourseBean bean = new ReleaseHourseBean();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		// Each pass overwrites the same bean, so with more than one matching row only the last
		// row's values survive.
		while (cursor != null && cursor.moveToNext()) 
		{
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			// Price is read with getInt here, whereas FunitureDAO reads its price with getFloat.
			bean.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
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
			bean.setRoom(cursor.getInt(cursor.getColumnIndex("room")));
			bean.setHall(cursor.getInt(cursor.getColumnIndex("hall")));
			bean.setBath(cursor.getInt(cursor.getColumnIndex("bath")));
			bean.setFloor(cursor.getInt(cursor.getColumnIndex("floor")));
			bean.setTotalFloor(cursor.getInt(cursor.getColumnIndex("totalFloor")));
			bean.setArea(cursor.getInt(cursor.getColumnIndex("area")));
			bean.setDecoration(cursor.getInt(cursor.getColumnIndex("decoration")));
			bean.setProperty(cursor.getInt(cursor.getColumnIndex("property")));
			// aspect is the only layout field read as text; room, hall, bath, floor, totalFloor,
			// area, decoration, property and useType come back as ints.
			bean.setAspect(cursor.getString(cursor.getColumnIndex("aspect")));
			bean.setUseType(cursor.getInt(cursor.getColumnIndex("useType")));
			bean.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setRelayCount(cursor.getInt(cursor.getColumnIndex("relayCount")));
			bean.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
			bean.setForwardCount(cursor.getInt(cursor.getColumnIndex("forwardCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
		}
		// Reached whether or not a row matched, so the cursor is passed on in both cases.
		mDatabaseManager.recyleCursor(cursor);
		return bean;
	}
	/**
	 * Builds one new bean per row, so the list holds as many beans as the table has rows; a null
	 * cursor or an empty table gives an empty list.
	 */
	public synchronized List<ReleaseHourseBean> selectHourse()
	{
		String sql = "select * from house";
		List<ReleaseHourseBean> list = new ArrayList<ReleaseHourseBean>();
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery(sql, null);
		while (cursor != null && cursor.moveToNext()) 
		{
			ReleaseHourseBean bean = new ReleaseHourseBean();
			// id is the one column fetched with getColumnIndexOrThrow, which throws
			// IllegalArgumentException if the column is absent. The rest use getColumnIndex, which
			// gives -1 for an unknown name.
			bean.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
			bean.setUserId(cursor.getInt(cursor.getColumnIndex("userId")));
			bean.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
			bean.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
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
			bean.setRoom(cursor.getInt(cursor.getColumnIndex("room")));
			bean.setHall(cursor.getInt(cursor.getColumnIndex("hall")));
			bean.setBath(cursor.getInt(cursor.getColumnIndex("bath")));
			bean.setFloor(cursor.getInt(cursor.getColumnIndex("floor")));
			bean.setTotalFloor(cursor.getInt(cursor.getColumnIndex("totalFloor")));
			bean.setArea(cursor.getInt(cursor.getColumnIndex("area")));
			bean.setDecoration(cursor.getInt(cursor.getColumnIndex("decoration")));
			bean.setProperty(cursor.getInt(cursor.getColumnIndex("property")));
			bean.setAspect(cursor.getString(cursor.getColumnIndex("aspect")));
			bean.setUseType(cursor.getInt(cursor.getColumnIndex("useType")));
			bean.setDistance(cursor.getInt(cursor.getColumnIndex("distance")));
			bean.setPraiseCount(cursor.getInt(cursor.getColumnIndex("praiseCount")));
			bean.setRelayCount(cursor.getInt(cursor.getColumnIndex("relayCount")));
			bean.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
			bean.setForwardCount(cursor.getInt(cursor.getColumnIndex("forwardCount")));
			bean.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
			bean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
			bean.setIdentity(cursor.getInt(cursor.getColumnIndex("identity")));
			bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			bean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			list.add(bean);
		}
		// Called after the last row is copied, because the beans take their values out of the
		// cursor while it is open.
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
}
