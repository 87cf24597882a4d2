/*
 * Formats a millisecond timestamp for lists, comparing the year first and then the day of year
 * against the current time in the default time zone to pick a shorter pattern.
 */
package com.alrenix.userpublicnumber.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表中的时间显示
 */
public class DateUtils {

	/**
	 * 今天的时间显示为 "HH:mm"，今年的为 "MM-dd HH:mm"，更早的为 "yyyy-MM-dd HH:mm"
	 *
	 * @param time 毫秒
	 */
	public static String formatHourAndMinute(long time) {
		Calendar now = Calendar.getInstance();
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(time);
		String pattern;
		if (now.get(Calendar.YEAR) != date.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) != date.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd HH:mm";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}
}
