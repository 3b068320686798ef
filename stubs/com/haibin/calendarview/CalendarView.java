/*
 * Stand-in for the haibin CalendarView library's month view (not served by Maven Central): a
 * 7 x 6 grid of day cells under a weekday header, showing each day's scheme text under its number,
 * selecting a tapped day, and moving between months (arrows, swipe, scrollTo*) with the month,
 * year, select and intercept listeners the library has.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /**
         * Never called in this stub, which keeps no date range; the library calls it when a tapped
         * day falls outside the range set on the view.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private static final int SELECTED = Color.parseColor("#3F51B5");
    private static final int TODAY = Color.parseColor("#E53935");
    private static final int TEXT = Color.parseColor("#333333");

    private final TextView[] cells = new TextView[42];
    private final Calendar today;
    private int year;
    private int month;
    private Calendar selected;
    private Map<String, Calendar> schemes = new HashMap<>();
    private boolean singleMode;
    private boolean scrollable = true;
    private float downX;
    private OnCalendarSelectListener selectListener;
    private OnYearChangeListener yearListener;
    private OnMonthChangeListener monthListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        today = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        year = today.getYear();
        month = today.getMonth();
        selected = today;
        addView(row("日一二三四五六".split(""), null));
        for (int r = 0; r < 6; r++) {
            TextView[] line = new TextView[7];
            addView(row(null, line));
            System.arraycopy(line, 0, cells, r * 7, 7);
        }
        render();
    }

    private LinearLayout row(String[] labels, TextView[] out) {
        LinearLayout row = new LinearLayout(getContext());
        for (int i = 0; i < 7; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setMinHeight((int) (40 * getResources().getDisplayMetrics().density));
            if (labels != null) {
                cell.setText(labels[i]);
            } else {
                out[i] = cell;
                cell.setOnClickListener(v -> onCellClick((Calendar) v.getTag()));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    private void render() {
        java.util.Calendar first = Calendar.of(year, month, 1).toJava();
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int d = i - offset + 1;
            // Days of the neighbouring months stay blank and can't be tapped here; the library's
            // default month view shows them, and tapping one moves to its month.
            if (d < 1 || d > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar c = Calendar.of(year, month, d);
            Calendar mark = schemes.get(c.toString());
            cell.setText(mark == null || mark.getScheme() == null ? String.valueOf(d) : d + "\n" + mark.getScheme());
            cell.setTag(c);
            boolean isSelected = selected != null && c.toString().equals(selected.toString());
            cell.setBackgroundColor(isSelected ? SELECTED : Color.TRANSPARENT);
            cell.setTextColor(isSelected ? Color.WHITE : c.toString().equals(today.toString()) ? TODAY : TEXT);
        }
    }

    private void onCellClick(Calendar c) {
        if (c == null) {
            return;
        }
        if (interceptListener != null && interceptListener.onCalendarIntercept(c)) {
            interceptListener.onCalendarInterceptClick(c, true);
            return;
        }
        select(c, true);
    }

    private void select(Calendar c, boolean isClick) {
        selected = c;
        render();
        if (selectListener != null) {
            selectListener.onCalendarSelect(c, isClick);
        }
    }

    private void showMonth(int y, int m) {
        int oldYear = year;
        year = y;
        month = m;
        render();
        if (monthListener != null) {
            monthListener.onMonthChange(y, m);
        }
        if (y != oldYear && yearListener != null) {
            yearListener.onYearChange(y);
        }
    }

    /** Shows the month `delta` months away; outside single-select mode it selects its first day (today in this month). */
    private void moveMonth(int delta) {
        int index = year * 12 + month - 1 + delta;
        showMonth(index / 12, index % 12 + 1);
        if (!singleMode) {
            select(year == today.getYear() && month == today.getMonth() ? today : Calendar.of(year, month, 1), false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && scrollable
                && Math.abs(ev.getX() - downX) > getWidth() / 4f && getWidth() > 0) {
            moveMonth(ev.getX() < downX ? 1 : -1);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public int getCurYear() {
        return today.getYear();
    }

    public int getCurMonth() {
        return today.getMonth();
    }

    public int getCurDay() {
        return today.getDay();
    }

    public int getCurWeek() {
        return today.getWeek();
    }

    public void scrollToCurrent() {
        scrollToCalendar(today.getYear(), today.getMonth(), today.getDay());
    }

    public void scrollToCalendar(int y, int m, int d) {
        if (y != year || m != month) {
            showMonth(y, m);
        }
        select(Calendar.of(y, m, d), false);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    /** Marks by the yyyyMMdd key of each day; null clears them. */
    public void setSchemeDate(Map<String, Calendar> map) {
        schemes = map == null ? new HashMap<>() : map;
        render();
    }

    public void update() {
        render();
    }

    public void setMonthViewScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Only a tapped day is selected; changing month keeps the selection. */
    public void setSelectSingleMode() {
        singleMode = true;
    }
}
