/*
 * Stand-in for the chat SDK's date helper (the SDK itself can't be had).
 */
package com.hyphenate.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * A message time as chat lists show it: the time alone today, "昨天"/"Yesterday" and the time
     * for yesterday, month and day this year, the full date before that.
     */
    public static String getTimestampString(Date date) {
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        boolean chinese = Locale.getDefault().getLanguage().equals("zh");
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = chinese ? "yyyy年M月d日 HH:mm" : "MMM d, yyyy HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) - 1) {
            pattern = chinese ? "昨天 HH:mm" : "'Yesterday' HH:mm";
        } else {
            pattern = chinese ? "M月d日 HH:mm" : "MMM d HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A length in seconds as minutes and seconds: 75 -> "01:15". */
    public static String toTime(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
