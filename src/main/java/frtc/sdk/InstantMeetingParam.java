/*
 * Adds only the meeting name to the inherited client id and token; it stays null until set.
 */
package frtc.sdk;

/**
 * Request parameters for an instant meeting.
 */
public class InstantMeetingParam extends CommonParam {
    private String meetingName;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }
}
