package com.hyphenate.mp.utils;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

/** Times as the app's lists show them. */
public class DateTimeUtil {

    /** A message time as chat lists show it; "" for no time. */
    public static String getTimestampString(Date date) {
        return date == null ? "" : com.hyphenate.util.DateUtils.getTimestampString(date);
    }

    /** True when the time falls on today. */
    public static boolean isSameDay(long timeMillis) {
        return DateUtils.isToday(timeMillis);
    }

    /** True when the time is a local midnight. */
    public static boolean isZeroClockTimestamp(long time) {
        return startOfDay(time) == time;
    }

    /** Midnight that starts the day after the given time's day. */
    public static long getNextDayTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(time));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static long startOfDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
