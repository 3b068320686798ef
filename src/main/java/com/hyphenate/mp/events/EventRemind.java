package com.hyphenate.mp.events;

/**
 * A schedule or task change to show: type 0 schedules changed, 1 schedule id gone, 2 tasks
 * changed, 3 task id gone.
 */
public class EventRemind {
    public final int type;
    public final int id;

    public EventRemind(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
