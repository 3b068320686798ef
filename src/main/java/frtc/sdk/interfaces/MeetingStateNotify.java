/*
 * Pairs a meeting status with an int reason code through plain setters and getters. The status
 * stays null and the reason 0 until they are set.
 */
package frtc.sdk.interfaces;

import frtc.sdk.internal.model.FrtcMeetingStatus;

/**
 * 会议状态通知参数
 */
public class MeetingStateNotify {

    private FrtcMeetingStatus meetingStatus;
    private int reason;

    public FrtcMeetingStatus getMeetingStatus() {
        return meetingStatus;
    }

    public int getReason() {
        return reason;
    }

    public void setMeetingStatus(FrtcMeetingStatus meetingStatus) {
        this.meetingStatus = meetingStatus;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
