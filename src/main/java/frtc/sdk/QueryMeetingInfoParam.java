package frtc.sdk;

/**
 * Request parameters for looking up a meeting by its meeting token on a given server.
 */
public class QueryMeetingInfoParam {
    private String severAddress;
    private String meetingToken;

    public String getSeverAddress() {
        return severAddress;
    }

    public String getMeetingToken() {
        return meetingToken;
    }

    public void setSeverAddress(String severAddress) {
        this.severAddress = severAddress;
    }

    public void setMeetingToken(String meetingToken) {
        this.meetingToken = meetingToken;
    }
}
