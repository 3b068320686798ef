/*
 * Holds details about a meeting, with a getter and setter for each: URL, number, name, scheduled
 * start and end, owner id and name, and display name. It implements Android Parcelable.
 * writeToParcel sends five string fields (meetingNumber, meetingName, displayName, ownerId,
 * ownerName), and createFromParcel reads the same five in the same order. meetingURL and the two
 * schedule times are not part of the parcel. An object rebuilt by CREATOR therefore has a null URL
 * and zero start and end times, whatever the sender held.
 */
package frtc.sdk.internal.jni.support;

import android.os.Parcel;
import android.os.Parcelable;

public class MeetingInfoNotify implements Parcelable {

    private String meetingURL;

    private String meetingNumber;

    private String meetingName;

    /**
     * The schedule times are raw longs; the code sets and returns them with no conversion or
     * checks.
     */
    private long scheduleStartTime;

    private long scheduleEndTime;

    private String ownerId;

    private String ownerName;

    private String displayName;

    public String getDisplayName() {
        return displayName;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getMeetingURL() {
        return meetingURL;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getScheduleEndTime() {
        return scheduleEndTime;
    }

    public long getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setMeetingURL(String meetingURL) {
        this.meetingURL = meetingURL;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setScheduleEndTime(long scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public void setScheduleStartTime(long scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reads in createFromParcel must follow this exact order; a field inserted here needs
        // a matching read at the same position there.
        dest.writeString(this.meetingNumber);
        dest.writeString(this.meetingName);
        dest.writeString(this.displayName);
        dest.writeString(this.ownerId);
        dest.writeString(this.ownerName);
    }

    public static final Creator<MeetingInfoNotify> CREATOR = new Creator<MeetingInfoNotify>() {
        @Override
        public MeetingInfoNotify createFromParcel(Parcel parcel) {
            // Fields left unread keep Java defaults after construction: null for the URL string
            // and 0 for both schedule longs.
            MeetingInfoNotify meetingInfoNotify = new MeetingInfoNotify();
            meetingInfoNotify.meetingNumber = parcel.readString();
            meetingInfoNotify.meetingName = parcel.readString();
            meetingInfoNotify.displayName = parcel.readString();
            meetingInfoNotify.ownerId = parcel.readString();
            meetingInfoNotify.ownerName = parcel.readString();
            return meetingInfoNotify;
        }

        @Override
        public MeetingInfoNotify[] newArray(int size) {
            return new MeetingInfoNotify[size];
        }
    };
}
