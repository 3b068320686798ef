package frtc.sdk.internal.model;

import frtc.sdk.UpdateScheduledMeetingParam;

/**
 * The body of a update scheduled meeting request: the parameters and the meeting type.
 */
public class UpdateScheduledMeetingRequest {
    private UpdateScheduledMeetingParam param;
    private String meeting_type;

    public void setParam(UpdateScheduledMeetingParam param) {
        this.param = param;
    }

    public void setMeeting_type(String meeting_type) {
        this.meeting_type = meeting_type;
    }
}
