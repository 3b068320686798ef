package frtc.sdk;

import java.util.List;

/**
 * Request parameters for one meeting; the meeting number goes into the request path.
 */
public class PinForMeetingParam extends CommonMeetingParam {
    private List<String> participants;

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
