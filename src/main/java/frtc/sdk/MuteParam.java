package frtc.sdk;

import java.util.List;

/**
 * Request parameters for one meeting; the meeting number goes into the request path.
 */
public class MuteParam extends CommonMeetingParam {
    private boolean allow_self_unmute;
    private List<String> participants;

    public void setAllow_self_unmute(boolean allow_self_unmute) {
        this.allow_self_unmute = allow_self_unmute;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
