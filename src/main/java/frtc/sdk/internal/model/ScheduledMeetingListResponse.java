/*
 * Holds a list of ScheduledMeeting entries together with total_page_num and total_size counters,
 * on top of the inherited CommonResponse fields.
 */
package frtc.sdk.internal.model;

import frtc.sdk.ScheduledMeeting;

import java.util.List;

public class ScheduledMeetingListResponse extends CommonResponse {

    /**
     * Stored and returned by reference and null until set, so a caller that edits the returned
     * list changes this object's list.
     */
    private List<ScheduledMeeting> meeting_schedules;
    /**
     * Both counters default to 0 when never set, so a 0 here does not distinguish an empty result
     * from a value that was never filled in.
     */
    private int total_page_num;
    private int total_size;

    public List<ScheduledMeeting> getMeeting_schedules() {
        return meeting_schedules;
    }

    public int getTotal_page_num() {
        return total_page_num;
    }

    public int getTotal_size() {
        return total_size;
    }

    public void setMeeting_schedules(List<ScheduledMeeting> meeting_schedules) {
        this.meeting_schedules = meeting_schedules;
    }

    public void setTotal_page_num(int total_page_num) {
        this.total_page_num = total_page_num;
    }

    public void setTotal_size(int total_size) {
        this.total_size = total_size;
    }
}
