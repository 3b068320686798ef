/*
 * Plain mutable holder for meeting details: name, number and URL, the display name, the owner's id
 * and name, and scheduled start and end times. It has no logic and is not Parcelable. Every field
 * stays null or 0 until its setter runs.
 */
package frtc.sdk.internal.jni.support;

public class JoinMeetingCB {
    private String meetingName;
    private String displayName;
    private String ownerId;
    private String ownerName;
    private String meetingNumber;
    /**
     * Held as a long with no unit or time base fixed by this class; the setters store whatever
     * value they are given.
     */
    private long scheduleStartTime;
    private long scheduleEndTime;
    private String meetingURL;

    public String getDisplayName() {
        return this.displayName;
    }

    public String getMeetingName() {
        return this.meetingName;
    }

    public String getMeetingNumber() {
        return this.meetingNumber;
    }

    public String getMeetingURL() {
        return this.meetingURL;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getOwnerName() {
        return this.ownerName;
    }

    public long getScheduleEndTime() {
        return this.scheduleEndTime;
    }

    public long getScheduleStartTime() {
        return this.scheduleStartTime;
    }

    public void setDisplayName(String str) {
        this.displayName = str;
    }

    public void setMeetingName(String str) {
        this.meetingName = str;
    }

    public void setMeetingNumber(String str) {
        this.meetingNumber = str;
    }

    public void setMeetingURL(String str) {
        this.meetingURL = str;
    }

    public void setOwnerId(String str) {
        this.ownerId = str;
    }

    public void setOwnerName(String str) {
        this.ownerName = str;
    }

    public void setScheduleEndTime(long j) {
        this.scheduleEndTime = j;
    }

    public void setScheduleStartTime(long j) {
        this.scheduleStartTime = j;
    }
}
