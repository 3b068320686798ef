/*
 * Maps wheel positions 0 to size−1 one-to-one onto a list of strings: setData fills the wheel,
 * setSelected turns it, and the listener gets the string at the new position.
 */
package com.hyphenate.officeautomation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.List;

/** A wheel of texts (hours or minutes in CustomPopup) that reports the text turned to. */
public class CustomTimePickerView extends NumberPicker {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private List<String> data;

    public CustomTimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<String> data) {
        this.data = data;
        // Cleared first so the old labels never meet a range they are too short for while min and
        // max change.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
    }

    public void setSelected(int index) {
        setValue(index);
    }

    public void setOnSelectListener(onSelectListener listener) {
        // The new index is looked up in data, so setData must run before the wheel can be turned.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onSelect(data.get(newVal)));
    }
}
