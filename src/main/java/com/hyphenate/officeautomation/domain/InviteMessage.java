package com.hyphenate.officeautomation.domain;

/** A friend request another user sent to the signed-in user, and what became of it. */
public class InviteMessage {

    public enum InviteMessageStatus {BEINVITEED, BEAGREED, BEREFUSED}

    private int from;
    private long time;
    private InviteMessageStatus status;

    public InviteMessage(int from, long time, InviteMessageStatus status) {
        this.from = from;
        this.time = time;
        this.status = status;
    }

    /** The app server id of the user who sent the request. */
    public int getFrom() {
        return from;
    }

    public long getTime() {
        return time;
    }

    public InviteMessageStatus getStatus() {
        return status;
    }

    public void setStatus(InviteMessageStatus status) {
        this.status = status;
    }
}
