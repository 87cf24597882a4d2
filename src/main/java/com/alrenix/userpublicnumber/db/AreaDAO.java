/*
 * Returns the regions of a city from the area table, which DatabaseManager fills from a raw
 * resource when the database is created.
 */
package com.alrenix.userpublicnumber.db;

import android.content.Context;
import android.database.Cursor;

import com.alrenix.userpublicnumber.bean.RegionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * area 表：城市与其区域，建库时从 res/raw/area 读入
 */
public class AreaDAO {

	private DatabaseManager mDatabaseManager;

	private static AreaDAO mInstance;

	public AreaDAO(Context context)
	{
		mDatabaseManager = DatabaseManager.getInstance(context);
	}

	public static AreaDAO getInstance(Context context)
	{
		if(mInstance == null)
		{
			mInstance = new AreaDAO(context);
		}
		return mInstance;
	}

	/**
	 * @return 该城市的区域，城市不在表中时为空列表
	 */
	public synchronized List<RegionBean> selectArea(String city)
	{
		List<RegionBean> list = new ArrayList<RegionBean>();
		if(city == null)
		{
			return list;
		}
		// The city is trimmed because loadArea also trims cities before storing them, so a padded
		// name still matches.
		Cursor cursor = mDatabaseManager.getmSQLiteDatabase().rawQuery("select * from area where city = ? order by id",
				new String[]{city.trim()});
		// Only the region column is copied into each RegionBean; order by id keeps the order the
		// regions had in the source file.
		while (cursor != null && cursor.moveToNext())
		{
			RegionBean bean = new RegionBean();
			bean.setRegion(cursor.getString(cursor.getColumnIndexOrThrow("region")));
			list.add(bean);
		}
		mDatabaseManager.recyleCursor(cursor);
		return list;
	}
}
