/*
 * Holds the signed-in user's name and the current meeting's details in one object. Data enters
 * through setMeeting, on joining, and setLive, for the live stream. The in-call screens read it
 * back through the getters.
 */
package frtc.sdk.ui.config;

import frtc.sdk.internal.jni.support.MeetingInfoNotify;

import frtc.sdk.util.Consts;

/**
 * The signed-in user's and the current meeting's settings that the in-call screens show.
 */
public class UserSetting {
    /**
     * Starts false and turns true only in setMeeting; nothing here sets it back to false.
     */
    private boolean logged;
    private String realName;
    private String server;
    private Consts.SdkType sdkType;
    private String meetingID;
    private String meetingName;
    private String meetingPassword;
    private String meetingOwnerName;
    private String meetingURl;
    /**
     * Both schedule times are copied from the join report as they are, with no conversion.
     */
    private long scheduleStartTime;
    private long scheduleEndTime;
    /**
     * Null until setLive runs; setLivePassword can later replace the password without touching the
     * URL.
     */
    private String liveMeetingUrl;
    private String livePassword;

    public boolean isLogged() {
        return logged;
    }

    public String getRealName() {
        return realName;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public Consts.SdkType getSdkType() {
        return sdkType;
    }

    public String getMeetingID() {
        return meetingID;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public String getMeetingOwnerName() {
        return meetingOwnerName;
    }

    public String getMeetingURl() {
        return meetingURl;
    }

    public long getScheduleStartTime() {
        return scheduleStartTime;
    }

    public long getScheduleEndTime() {
        return scheduleEndTime;
    }

    public String getLiveMeetingUrl() {
        return liveMeetingUrl;
    }

    public String getLivePassword() {
        return livePassword;
    }

    public void setLivePassword(String livePassword) {
        this.livePassword = livePassword;
    }

    /** The meeting this device is in, as the meeting reported it on joining. */
    public void setMeeting(MeetingInfoNotify info, String password, String realName) {
        // All meeting fields are overwritten together from one report, so values from a previous
        // meeting never mix with the new one.
        meetingID = info.getMeetingNumber();
        meetingName = info.getMeetingName();
        meetingPassword = password;
        meetingOwnerName = info.getOwnerName();
        meetingURl = info.getMeetingURL();
        scheduleStartTime = info.getScheduleStartTime();
        scheduleEndTime = info.getScheduleEndTime();
        this.realName = realName;
        logged = true;
    }

    /** The meeting's live stream, while it runs. */
    public void setLive(String url, String password) {
        liveMeetingUrl = url;
        livePassword = password;
    }
}
