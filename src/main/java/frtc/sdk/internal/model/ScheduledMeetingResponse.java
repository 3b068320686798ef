/*
 * Holds the details of one scheduled meeting as plain fields with getters and setters, and unlike
 * the list response it extends no base class. Every field except invited_users_details is a
 * String, including the start and end times, flags such as guest_dial_in and mute_upon_entry, and
 * the watermark settings. Any parsing into numbers, booleans or dates is therefore left to the
 * caller, and nothing here validates a value or relates one field to another.
 */
package frtc.sdk.internal.model;

import frtc.sdk.UserInfo;

import java.util.List;

public class ScheduledMeetingResponse {
    private String call_rate_type;
    private String guest_dial_in;
    /**
     * Stored and returned by reference and null until set, so a caller that edits the returned
     * list changes the list held by this object.
     */
    private List<UserInfo> invited_users_details;
    private String meeting_name;
    /**
     * Kept as a plain string and returned unchanged by getMeeting_password; no check or
     * transformation is applied in either direction.
     */
    private String meeting_password;
    private String meeting_room_id;
    private String meeting_url;
    /**
     * A String rather than a boolean, so whatever text the source supplied is kept as it is, and
     * callers must agree on which values mean on or off.
     */
    private String mute_upon_entry;
    private String owner_id;
    private String owner_name;
    private String qrcode_string;
    /**
     * recurrence_gid and recurrence_type are independent strings, so a type can be set without a
     * group id and the reverse.
     */
    private String recurrence_gid;
    private String recurrence_type;
    private String reservation_id;
    /**
     * Start and end times are independent strings; nothing here checks their format or compares
     * them, so an end earlier than the start is stored as given.
     */
    private String schedule_end_time;
    private String schedule_start_time;
    /**
     * watermark and watermark_type are stored separately, and this class does not require one to
     * be set when the other is.
     */
    private String watermark;
    private String watermark_type;

    public String getCall_rate_type() {
        return call_rate_type;
    }

    public String getGuest_dial_in() {
        return guest_dial_in;
    }

    public List<UserInfo> getInvited_users_details() {
        return invited_users_details;
    }

    public String getMeeting_name() {
        return meeting_name;
    }

    public String getMeeting_password() {
        return meeting_password;
    }

    public String getMeeting_room_id() {
        return meeting_room_id;
    }

    public String getMeeting_url() {
        return meeting_url;
    }

    public String getMute_upon_entry() {
        return mute_upon_entry;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getQrcode_string() {
        return qrcode_string;
    }

    public String getRecurrence_gid() {
        return recurrence_gid;
    }

    public String getRecurrence_type() {
        return recurrence_type;
    }

    public String getReservation_id() {
        return reservation_id;
    }

    public String getSchedule_end_time() {
        return schedule_end_time;
    }

    public String getSchedule_start_time() {
        return schedule_start_time;
    }

    public String getWatermark() {
        return watermark;
    }

    public String getWatermark_type() {
        return watermark_type;
    }

    public void setCall_rate_type(String call_rate_type) {
        this.call_rate_type = call_rate_type;
    }

    public void setGuest_dial_in(String guest_dial_in) {
        this.guest_dial_in = guest_dial_in;
    }

    public void setInvited_users_details(List<UserInfo> invited_users_details) {
        this.invited_users_details = invited_users_details;
    }

    public void setMeeting_name(String meeting_name) {
        this.meeting_name = meeting_name;
    }

    public void setMeeting_password(String meeting_password) {
        this.meeting_password = meeting_password;
    }

    public void setMeeting_room_id(String meeting_room_id) {
        this.meeting_room_id = meeting_room_id;
    }

    public void setMeeting_url(String meeting_url) {
        this.meeting_url = meeting_url;
    }

    public void setMute_upon_entry(String mute_upon_entry) {
        this.mute_upon_entry = mute_upon_entry;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setQrcode_string(String qrcode_string) {
        this.qrcode_string = qrcode_string;
    }

    public void setRecurrence_gid(String recurrence_gid) {
        this.recurrence_gid = recurrence_gid;
    }

    public void setRecurrence_type(String recurrence_type) {
        this.recurrence_type = recurrence_type;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public void setSchedule_end_time(String schedule_end_time) {
        this.schedule_end_time = schedule_end_time;
    }

    public void setSchedule_start_time(String schedule_start_time) {
        this.schedule_start_time = schedule_start_time;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setWatermark_type(String watermark_type) {
        this.watermark_type = watermark_type;
    }
}
