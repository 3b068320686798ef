package com.hyphenate.mp.utils;

import java.util.Calendar;

/** Local-time day helpers. */
public class DateTimeUtil {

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
