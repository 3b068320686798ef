/*
 * Stand-in for AndroidPicker's date-and-time picker dialog: date and time wheels and an OK button
 * that hands the picked moment to the listener.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;

public class DatimePicker extends DatePicker {
    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        super(activity, new DatimeWheelLayout(activity));
    }

    @Override
    void onOk() {
        DatimeWheelLayout w = getWheelLayout();
        if (listener != null) {
            listener.onDatimePicked(w.getSelectedYear(), w.getSelectedMonth(), w.getSelectedDay(),
                    w.getSelectedHour(), w.getSelectedMinute(), 0);
        }
    }

    @Override
    public DatimeWheelLayout getWheelLayout() {
        return (DatimeWheelLayout) super.getWheelLayout();
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }
}
