package frtc.sdk;

/**
 * Request parameters for one meeting; the meeting number goes into the request path.
 */
public class LiveMeetingParam extends CommonMeetingParam {
    private String meeting_number;
    private String live_password;

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }

    public void setLive_password(String live_password) {
        this.live_password = live_password;
    }
}
