/*
 * Holds one meeting's details so they can be listed, put into an Intent and rebuilt on another
 * screen. The list screen fills ten fields with the ten-argument constructor; the full constructor
 * and the setters cover the rest, including the invited users. Parcelable support writes the
 * fields in a fixed order and the Parcel constructor reads them back in that same order, so both
 * must change together. The nested FrtcUser carries one participant and is parceled as a typed
 * list inside the meeting.
 */
package com.hyphenate.mp.meeting.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * MultiItemEntity lets the multi-type adapters choose a row layout; Parcelable lets an instance
 * travel as an Intent extra.
 */
public class MeetingEntity implements MultiItemEntity, Parcelable {
    private String meetingNumber;
    private String meetingName;
    private String meetingType;
    private String meetingPassword;
    private String ownerName;
    private String ownerId;
    private String reservationId;
    /**
     * Both times are epoch milliseconds, as the list adapter passes scheduleStartTime straight to
     * new Date; 0 when the server sent none.
     */
    private long scheduleStartTime;
    private long scheduleEndTime;
    private String recurrenceType;
    private String meetingDescription;
    private String meetingRoomId;
    private String callRateType;
    /**
     * Kept as a string, not a flag, and parceled with writeString.
     */
    private String muteUponEntry;
    /**
     * Both flags are parceled as one byte each: 1 for true, 0 for false.
     */
    private boolean guestDialIn;
    private boolean watermark;
    private String watermarkType;

    /**
     * May be null; the participants screen checks for null before using it.
     */
    private List<FrtcUser> invitedUsersDetails;

    private String meetingUrl;//会议链接

    /**
     * Leaves every reference field null, both times 0 and both flags false.
     */
    public MeetingEntity() {
    }

    /**
     * Fills only the fields parsed for the list; the description, room, call rate, mute,
     * watermark, URL and invited users stay null or false.
     */
    public MeetingEntity(String meetingNumber, String meetingName, String meetingType, String meetingPassword, String ownerName, String ownerId,
                         String reservationId, long scheduleStartTime, long scheduleEndTime, String recurrenceType) {
        this.meetingNumber = meetingNumber;
        this.meetingName = meetingName;
        this.meetingType = meetingType;
        this.meetingPassword = meetingPassword;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
        this.reservationId = reservationId;
        this.scheduleStartTime = scheduleStartTime;
        this.scheduleEndTime = scheduleEndTime;
        this.recurrenceType = recurrenceType;
    }

    public MeetingEntity(String meetingNumber, String meetingName, String meetingType, String meetingPassword, String ownerName,
                         String ownerId, String reservationId, long scheduleStartTime, long scheduleEndTime, String recurrenceType,
                         String meetingDescription, String meetingRoomId, String callRateType, String muteUponEntry,
                         boolean guestDialIn, boolean watermark, String watermarkType, List<FrtcUser> invitedUsersDetails, String meetingUrl) {
        this.meetingNumber = meetingNumber;
        this.meetingName = meetingName;
        this.meetingType = meetingType;
        this.meetingPassword = meetingPassword;
        this.ownerName = ownerName;
        this.ownerId = ownerId;
        this.reservationId = reservationId;
        this.scheduleStartTime = scheduleStartTime;
        this.scheduleEndTime = scheduleEndTime;
        this.recurrenceType = recurrenceType;
        this.meetingDescription = meetingDescription;
        this.meetingRoomId = meetingRoomId;
        this.callRateType = callRateType;
        this.muteUponEntry = muteUponEntry;
        this.guestDialIn = guestDialIn;
        this.watermark = watermark;
        this.watermarkType = watermarkType;
        this.invitedUsersDetails = invitedUsersDetails;
        this.meetingUrl = meetingUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added to one method
     * but not at the same place in the other shifts every later value.
     */
    protected MeetingEntity(Parcel in) {
        meetingNumber = in.readString();
        meetingName = in.readString();
        meetingType = in.readString();
        meetingPassword = in.readString();
        ownerName = in.readString();
        ownerId = in.readString();
        reservationId = in.readString();
        scheduleStartTime = in.readLong();
        scheduleEndTime = in.readLong();
        recurrenceType = in.readString();
        meetingDescription = in.readString();
        meetingRoomId = in.readString();
        callRateType = in.readString();
        muteUponEntry = in.readString();
        // Any byte other than 0 reads as true.
        guestDialIn = in.readByte() != 0;
        watermark = in.readByte() != 0;
        watermarkType = in.readString();
        // createTypedArrayList gives null when writeTypedList was given null, so an entity without
        // invited users comes back without them.
        invitedUsersDetails = in.createTypedArrayList(FrtcUser.CREATOR);
        meetingUrl = in.readString();
    }

    /**
     * Used to rebuild the entity from a Parcel, for example when the receiving screen calls
     * getParcelableExtra.
     */
    public static final Creator<MeetingEntity> CREATOR = new Creator<MeetingEntity>() {
        @Override
        public MeetingEntity createFromParcel(Parcel in) {
            return new MeetingEntity(in);
        }

        @Override
        public MeetingEntity[] newArray(int size) {
            return new MeetingEntity[size];
        }
    };

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public String getMeetingType() {
        return meetingType;
    }

    public void setMeetingType(String meetingType) {
        this.meetingType = meetingType;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public long getScheduleStartTime() {
        return scheduleStartTime;
    }

    public void setScheduleStartTime(long scheduleStartTime) {
        this.scheduleStartTime = scheduleStartTime;
    }

    public long getScheduleEndTime() {
        return scheduleEndTime;
    }

    public void setScheduleEndTime(long scheduleEndTime) {
        this.scheduleEndTime = scheduleEndTime;
    }

    public String getRecurrenceType() {
        return recurrenceType;
    }

    public void setRecurrenceType(String recurrenceType) {
        this.recurrenceType = recurrenceType;
    }

    public String getMeetingDescription() {
        return meetingDescription;
    }

    public void setMeetingDescription(String meetingDescription) {
        this.meetingDescription = meetingDescription;
    }

    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        this.meetingRoomId = meetingRoomId;
    }

    public String getCallRateType() {
        return callRateType;
    }

    public void setCallRateType(String callRateType) {
        this.callRateType = callRateType;
    }

    public String getMuteUponEntry() {
        return muteUponEntry;
    }

    public void setMuteUponEntry(String muteUponEntry) {
        this.muteUponEntry = muteUponEntry;
    }

    public boolean isGuestDialIn() {
        return guestDialIn;
    }

    public void setGuestDialIn(boolean guestDialIn) {
        this.guestDialIn = guestDialIn;
    }

    public boolean isWatermark() {
        return watermark;
    }

    public void setWatermark(boolean watermark) {
        this.watermark = watermark;
    }

    public String getWatermarkType() {
        return watermarkType;
    }

    public void setWatermarkType(String watermarkType) {
        this.watermarkType = watermarkType;
    }

    /**
     * Returns the stored list itself, so a caller's changes show up in this entity.
     */
    public List<FrtcUser> getInvitedUsersDetails() {
        return invitedUsersDetails;
    }

    public void setInvitedUsersDetails(List<FrtcUser> invitedUsersDetails) {
        this.invitedUsersDetails = invitedUsersDetails;
    }

    public String getMeetingUrl() {
        return meetingUrl;
    }

    public void setMeetingUrl(String meetingUrl) {
        this.meetingUrl = meetingUrl;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meetingNumber);
        dest.writeString(meetingName);
        dest.writeString(meetingType);
        dest.writeString(meetingPassword);
        dest.writeString(ownerName);
        dest.writeString(ownerId);
        dest.writeString(reservationId);
        dest.writeLong(scheduleStartTime);
        dest.writeLong(scheduleEndTime);
        dest.writeString(recurrenceType);
        dest.writeString(meetingDescription);
        dest.writeString(meetingRoomId);
        dest.writeString(callRateType);
        dest.writeString(muteUponEntry);
        dest.writeByte((byte) (guestDialIn ? 1 : 0));
        dest.writeByte((byte) (watermark ? 1 : 0));
        dest.writeString(watermarkType);
        // Each FrtcUser is written by its own writeToParcel; a null list is written as a marker
        // that reads back as null.
        dest.writeTypedList(invitedUsersDetails);
        dest.writeString(meetingUrl);
    }

    @Override
    public int getItemType() {
        // Always 0, the single row type registered by both adapters.
        return 0;
    }


    /**
     * One meeting participant, with public fields used directly by the adapters; it is parceled as
     * userId, userName, realName in that order.
     */
    public static class FrtcUser implements MultiItemEntity, Parcelable {
        public String userId;
        public String userName;
        public String realName;

        public FrtcUser() {
        }

        public FrtcUser(String userId, String userName, String realName) {
            this.userId = userId;
            this.userName = userName;
            this.realName = realName;
        }

        /**
         * Must read in the same order as writeToParcel: userId, userName, realName.
         */
        protected FrtcUser(Parcel in) {
            userId = in.readString();
            userName = in.readString();
            realName = in.readString();
        }

        public static final Creator<FrtcUser> CREATOR = new Creator<FrtcUser>() {
            @Override
            public FrtcUser createFromParcel(Parcel in) {
                return new FrtcUser(in);
            }

            @Override
            public FrtcUser[] newArray(int size) {
                return new FrtcUser[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(userName);
            dest.writeString(realName);
        }


        @Override
        public int getItemType() {
            return 0;
        }
    }
}
