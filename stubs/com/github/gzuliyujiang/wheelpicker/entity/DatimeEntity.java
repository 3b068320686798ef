/* Stand-in for AndroidPicker's date-and-time value. */
package com.github.gzuliyujiang.wheelpicker.entity;

import java.util.Calendar;

public class DatimeEntity extends DateEntity {

    private DatimeEntity(Calendar calendar) {
        super(calendar);
    }

    public static DatimeEntity now() {
        return minuteOnFuture(0);
    }

    public static DatimeEntity yearOnFuture(int years) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        return new DatimeEntity(c);
    }

    public static DatimeEntity minuteOnFuture(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new DatimeEntity(c);
    }
}
