/*
 * Stand-in for AndroidPicker's date wheels: the platform DatePicker in spinner form, limited to the
 * range and starting at its first value. Modes and wheel labels have no place on it.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.Calendar;

public class DateWheelLayout extends LinearLayout {
    final DatePicker datePicker;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        datePicker = new DatePicker(context);
        addView(datePicker);
    }

    public void setDateMode(int mode) {
    }

    public void setDateLabel(String year, String month, String day) {
    }

    public void setRange(DateEntity start, DateEntity end) {
        datePicker.setMinDate(Math.min(start.toTimeInMillis(), datePicker.getMinDate()));
        datePicker.setMaxDate(end.toTimeInMillis());
        datePicker.setMinDate(start.toTimeInMillis());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start.toTimeInMillis());
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    public int getSelectedYear() {
        return datePicker.getYear();
    }

    public int getSelectedMonth() {
        return datePicker.getMonth() + 1;
    }

    public int getSelectedDay() {
        return datePicker.getDayOfMonth();
    }
}
