package com.hyphenate.mp.meeting.view;

import android.app.Activity;

import com.github.gzuliyujiang.wheelpicker.LinkagePicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a meeting's length: hours (0 to 23) on the first wheel, minutes (0 to 55, in steps of 5)
 * on the second; starts at 30 minutes.
 */
public class DurationPicker extends LinkagePicker {

    public DurationPicker(Activity activity) {
        super(activity);
        List<Integer> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(h);
        }
        List<Integer> minutes = new ArrayList<>();
        for (int m = 0; m < 60; m += 5) {
            minutes.add(m);
        }
        setData(hours, minutes, 0, 30);
    }
}
