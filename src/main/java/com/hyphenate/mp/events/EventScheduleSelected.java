package com.hyphenate.mp.events;

/** Asks the calendar to show the day of a schedule (epoch milliseconds). */
public class EventScheduleSelected {
    public final long scheduleTime;

    public EventScheduleSelected(long scheduleTime) {
        this.scheduleTime = scheduleTime;
    }
}
