package com.hyphenate.mp.events;

/** A schedule was created or changed elsewhere (its id, if known). */
public class EventScheduleUpdated {
    public final String scheduleId;

    public EventScheduleUpdated(String scheduleId) {
        this.scheduleId = scheduleId;
    }
}
