/*
 * Request parameters that add one meeting-number string to CommonRequest. The field is
 * package-private, so same-package code can read it without the getter.
 */
package frtc.sdk.internal.model;

public class CommonMeetingRequest extends CommonRequest {
    String meeting_number;

    public String getMeeting_number() {
        return meeting_number;
    }

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }


}
