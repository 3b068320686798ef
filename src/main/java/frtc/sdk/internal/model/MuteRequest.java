/*
 * Adds a self-unmute flag and a list of participant strings to the inherited CommonRequest fields,
 * with plain getters and setters and no checks.
 */
package frtc.sdk.internal.model;

import java.util.List;

public class MuteRequest extends CommonRequest {
    private boolean allow_self_unmute;
    /**
     * Held by reference and null until set: setParticipants keeps the caller's list itself, so
     * later edits by either side show through getParticipants.
     */
    private List<String> participants;

    public List<String> getParticipants() {
        return participants;
    }

    public boolean isAllow_self_unmute() {
        return allow_self_unmute;
    }

    public void setAllow_self_unmute(boolean allow_self_unmute) {
        this.allow_self_unmute = allow_self_unmute;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }
}
