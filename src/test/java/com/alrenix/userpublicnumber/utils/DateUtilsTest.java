package com.alrenix.userpublicnumber.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateUtilsTest {

    private static long at(int year, int dayOfYear, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_YEAR, dayOfYear);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void todayShowsTheTimeThisYearAddsTheDateEarlierYearsAddTheYear() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int today = now.get(Calendar.DAY_OF_YEAR);
        int otherDay = today == 1 ? 2 : 1;

        assertEquals("00:05", DateUtils.formatHourAndMinute(at(year, today, 0, 5)));
        assertEquals("23:59", DateUtils.formatHourAndMinute(at(year, today, 23, 59)));
        assertEquals(otherDay == 1 ? "01-01 09:07" : "01-02 09:07",
                DateUtils.formatHourAndMinute(at(year, otherDay, 9, 7)));
        Calendar sameDayLastYear = Calendar.getInstance();
        sameDayLastYear.setTimeInMillis(at(year - 1, Math.min(today, 365), 18, 30));
        assertEquals(String.format("%d-%02d-%02d 18:30", year - 1, sameDayLastYear.get(Calendar.MONTH) + 1,
                sameDayLastYear.get(Calendar.DAY_OF_MONTH)), DateUtils.formatHourAndMinute(sameDayLastYear.getTimeInMillis()));
        assertEquals((year + 1) + "-01-01 00:00", DateUtils.formatHourAndMinute(at(year + 1, 1, 0, 0)));
    }
}
