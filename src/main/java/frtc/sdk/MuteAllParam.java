package frtc.sdk;

/**
 * Request parameters for muting everyone in a meeting.
 */
public class MuteAllParam extends CommonMeetingParam {
    private boolean allow_self_unmute;

    public boolean isAllow_self_unmute() {
        return allow_self_unmute;
    }

    public void setAllow_self_unmute(boolean allow_self_unmute) {
        this.allow_self_unmute = allow_self_unmute;
    }
}
