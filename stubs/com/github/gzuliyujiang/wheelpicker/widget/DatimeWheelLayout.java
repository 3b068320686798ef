/*
 * Stand-in for AndroidPicker's date-and-time wheels: the date wheels plus the platform 24-hour
 * TimePicker, starting at the given default value.
 */
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.TimePicker;

import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;

import java.util.Calendar;

public class DatimeWheelLayout extends DateWheelLayout {
    final TimePicker timePicker;

    public DatimeWheelLayout(Context context) {
        super(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        addView(timePicker);
    }

    /**
     * Mode and time labels are ignored here, so the time wheels stay fixed at 24-hour hour and
     * minute; the library uses them to change or hide its time wheels.
     */
    public void setTimeMode(int mode) {
    }

    public void setTimeLabel(String hour, String minute, String second) {
    }

    public void setRange(DatimeEntity start, DatimeEntity end, DatimeEntity defaultValue) {
        setRange(start, end);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(defaultValue.toTimeInMillis());
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(c.get(Calendar.MINUTE));
    }

    public int getSelectedHour() {
        return timePicker.getHour();
    }

    public int getSelectedMinute() {
        return timePicker.getMinute();
    }
}
