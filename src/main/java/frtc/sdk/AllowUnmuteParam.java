/*
 * Adds a meeting number and a list of participants as strings to the client id and token inherited
 * from CommonParam; both fields are null until set.
 */
package frtc.sdk;

import java.util.List;

/**
 * Request parameters for letting participants unmute themselves.
 */
public class AllowUnmuteParam extends CommonParam {
    private String meeting_number;
    private List<String> participants;

    public String getMeeting_number() {
        return meeting_number;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
