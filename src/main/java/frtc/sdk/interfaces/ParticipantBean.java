package frtc.sdk.interfaces;

/**
 * A participant of the running meeting, as the meeting listeners receive them.
 */
public class ParticipantBean {
    private String userId;

    public String getUserId() {
        return userId;
    }
}
