/*
 * A plain mutable bean that holds what a meeting join needs. Callers fill it through its setters,
 * and the join code reads it back through its getters. No value is checked, derived or copied.
 * Every String stays null and every flag stays false until its setter runs. There is no
 * synchronization, so values set on one thread have no visibility guarantee for another.
 */
package frtc.sdk.interfaces;

/**
 * What joining a meeting takes: the user, the server, the meeting and the initial mute states.
 */
public class MeetingJoinInfo {
    private String userToken;
    private String userRole;
    /**
     * Stays 0 until setTimeStamp is called, because Java zero-fills long fields.
     */
    private long timeStamp;
    private String userId;
    private String server;
    private String meetingNumber;
    private String meetingPwd;
    private String meetingOwnerId;
    private String displayName;
    private boolean audioOnly;
    /**
     * muteAudio and muteVideo are the mute states at join time, and both start as false (unmuted)
     * unless set.
     */
    private boolean muteAudio;
    private boolean muteVideo;
    /**
     * Defaults to false, so the invite shows the invitation unless a caller opts in with
     * setInviteByListener(true).
     */
    private boolean inviteByListener;

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getMeetingPwd() {
        return meetingPwd;
    }

    public String getMeetingOwnerId() {
        return meetingOwnerId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setMeetingPwd(String meetingPwd) {
        this.meetingPwd = meetingPwd;
    }

    public void setMeetingOwnerId(String meetingOwnerId) {
        this.meetingOwnerId = meetingOwnerId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public void setMuteAudio(boolean muteAudio) {
        this.muteAudio = muteAudio;
    }

    public void setMuteVideo(boolean muteVideo) {
        this.muteVideo = muteVideo;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getServer() {
        return server;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isMuteAudio() {
        return muteAudio;
    }

    public boolean isMuteVideo() {
        return muteVideo;
    }

    /**
     * Whether the in-call screen's invite hands the participants to the listener instead of
     * showing the invitation.
     */
    public boolean isInviteByListener() {
        return inviteByListener;
    }

    public void setInviteByListener(boolean inviteByListener) {
        this.inviteByListener = inviteByListener;
    }
}
