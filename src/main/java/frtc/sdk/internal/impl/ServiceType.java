/*
 * Names four service areas, each holding a lowercase path segment that getContext returns, such as
 * user or meeting_schedule.
 */
package frtc.sdk.internal.impl;

public enum ServiceType
{
    USER("user"),
    MEETING("meeting"),
    MEETING_ROOM("meeting_room"),
    MEETING_SCHEDULE("meeting_schedule")
    ;

    private String context;
    private ServiceType(String context) {
        this.context = context;
    }
    public String getContext() {
        return this.context;
    }

}
