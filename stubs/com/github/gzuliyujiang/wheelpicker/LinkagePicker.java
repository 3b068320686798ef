/*
 * Stand-in for AndroidPicker's linked-wheels picker dialog: two platform NumberPicker wheels over
 * the given values and an OK button that hands the picked values to the listener.
 */
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.contract.OnLinkagePickedListener;

import java.util.List;

/**
 * Two separate NumberPicker wheels whose lists stay as setData gave them, unlike AndroidPicker's
 * LinkagePicker, whose next wheel reloads from its data provider when an earlier wheel turns; with
 * no third wheel, the listener always gets null third.
 */
public class LinkagePicker extends Dialog {
    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    private List<?> first;
    private List<?> second;
    private OnLinkagePickedListener listener;

    public LinkagePicker(Activity activity) {
        super(activity);
        LinearLayout wheels = new LinearLayout(activity);
        firstWheel = new NumberPicker(activity);
        secondWheel = new NumberPicker(activity);
        wheels.addView(firstWheel);
        wheels.addView(secondWheel);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheels);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onLinkagePicked(first.get(firstWheel.getValue()), second.get(secondWheel.getValue()), null);
            }
            dismiss();
        });
        content.addView(ok);
        setContentView(content);
    }

    /** The values of the two wheels and the ones shown first. */
    public void setData(List<?> first, List<?> second, Object firstValue, Object secondValue) {
        this.first = first;
        this.second = second;
        fill(firstWheel, first, firstValue);
        fill(secondWheel, second, secondValue);
    }

    private static void fill(NumberPicker wheel, List<?> values, Object selected) {
        String[] labels = new String[values.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(values.get(i));
        }
        wheel.setDisplayedValues(labels);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setValue(Math.max(0, values.indexOf(selected)));
    }

    public void setOnLinkagePickedListener(OnLinkagePickedListener listener) {
        this.listener = listener;
    }
}
