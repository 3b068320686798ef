package frtc.sdk;

/**
 * Request parameters for an operation on one meeting.
 */
public class CommonMeetingParam extends CommonParam {
    private String meetingNumber;

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }
}
