package com.hyphenate.mp.utils;

import android.text.format.DateUtils;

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
}
