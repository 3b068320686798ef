/*
 * Stand-in for AndroidPicker's date picker dialog (not served by Maven Central): the wheels and an
 * OK button that hands the picked date to the listener.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

public class DatePicker extends Dialog {
    final LinearLayout content;
    private final DateWheelLayout wheelLayout;
    private OnDatePickedListener listener;

    public DatePicker(Activity activity) {
        this(activity, new DateWheelLayout(activity));
    }

    DatePicker(Activity activity, DateWheelLayout wheels) {
        super(activity);
        wheelLayout = wheels;
        content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheels);
        // OK is the only button here, unlike the library's dialog, whose top bar also has a cancel
        // button and a title.
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            onOk();
            dismiss();
        });
        content.addView(ok);
        setContentView(content);
    }

    void onOk() {
        if (listener != null) {
            listener.onDatePicked(wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay());
        }
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }
}
