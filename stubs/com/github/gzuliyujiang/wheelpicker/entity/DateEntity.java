/* Stand-in for AndroidPicker's date value: a local date (month 1 to 12). */
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

public class DateEntity {
    final Calendar calendar;

    DateEntity(Calendar calendar) {
        this.calendar = calendar;
    }

    public static DateEntity today() {
        return new DateEntity(Calendar.getInstance());
    }

    public static DateEntity yearOnFuture(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return new DateEntity(c);
    }

    public long toTimeInMillis() {
        return calendar.getTimeInMillis();
    }
}
