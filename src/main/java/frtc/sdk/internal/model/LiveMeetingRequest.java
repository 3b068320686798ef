/*
 * Request parameters with a meeting number and a live password. Both fields are package-private,
 * so same-package code can read or set them without the accessors.
 */
package frtc.sdk.internal.model;

public class LiveMeetingRequest extends CommonRequest {
    String meeting_number;
    String live_password;

    public String getLive_password() {
        return live_password;
    }

    public String getMeeting_number() {
        return meeting_number;
    }

    public void setLive_password(String live_password) {
        this.live_password = live_password;
    }

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }
}
