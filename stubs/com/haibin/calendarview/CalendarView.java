/*
 * Stand-in for the haibin CalendarView library's month view (not served by Maven Central): the
 * platform's month calendar, reporting a picked day unless the intercept listener refuses it.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final android.widget.CalendarView month;
    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private OnCalendarSelectListener selectListener;
    private OnCalendarInterceptListener interceptListener;
    private long selected = today.getTimeInMillis();

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month = new android.widget.CalendarView(context);
        addView(month);
        month.setOnDateChangeListener((view, year, monthOfYear, day) -> {
            Calendar c = new Calendar();
            c.setYear(year);
            c.setMonth(monthOfYear + 1);
            c.setDay(day);
            if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
                interceptListener.onCalendarInterceptClick(c, true);
                month.setDate(selected);
            } else {
                selected = c.getTimeInMillis();
                if (selectListener != null) selectListener.onCalendarSelect(c, true);
            }
        });
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    /** The platform month view changes month only through scrollToPre/scrollToNext here. */
    public void setMonthViewScrollable(boolean scrollable) {
    }

    /** The platform month view always selects a single day. */
    public void setSelectSingleMode() {
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    public void scrollToPre() {
        shiftMonth(-1);
    }

    public void scrollToNext() {
        shiftMonth(1);
    }

    private void shiftMonth(int by) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(month.getDate());
        c.add(java.util.Calendar.MONTH, by);
        month.setDate(c.getTimeInMillis(), true, false);
    }
}
