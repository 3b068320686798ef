package frtc.sdk.internal.model;

import frtc.sdk.CreateScheduledMeetingParam;

/**
 * The body of a create scheduled meeting request: the parameters and the meeting type.
 */
public class CreateScheduledMeetingRequest {
    private CreateScheduledMeetingParam param;
    private String meeting_type;

    public void setParam(CreateScheduledMeetingParam param) {
        this.param = param;
    }

    public void setMeeting_type(String meeting_type) {
        this.meeting_type = meeting_type;
    }
}
