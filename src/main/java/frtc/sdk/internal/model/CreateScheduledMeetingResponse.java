/*
 * Plain holder for the result of creating a scheduled meeting. It stores meeting identity and
 * access data (number, password, url, name, description, type), the owner, reservation and
 * recurrence identifiers, call rate type, start and end times, and the invited users. Every
 * accessor just stores or returns its field. No field is validated, parsed or defaulted, so unset
 * values read as null.
 */
package frtc.sdk.internal.model;

import frtc.sdk.UserInfo;

import java.util.List;

public class CreateScheduledMeetingResponse {
    private String call_rate_type;
    /**
     * The list is stored and returned by reference with no copy or null check. The caller and this
     * object share the same list, and a getter call before the setter returns null.
     */
    private List<UserInfo> invited_users_detail;
    private String meeting_description;
    private String meeting_name;
    private String meeting_number;
    private String meeting_password;
    /**
     * Kept as a free string; nothing here ties it to FrtcSDKMeetingType's "instant" or
     * "reservation" names.
     */
    private String meeting_type;
    private String meeting_url;
    private String owner_name;
    /**
     * The recurrence group id and recurrence type are independent strings; nothing checks that a
     * gid comes with a type, or the reverse.
     */
    private String recurrence_gid;
    private String recurrence_type;
    private String reservation_id;
    /**
     * Both times are kept as strings. Nothing here parses them or checks that the end time comes
     * after the start time.
     */
    private String schedule_end_time;
    private String schedule_start_time;

    public String getCall_rate_type() {
        return call_rate_type;
    }

    public List<UserInfo> getInvited_users_detail() {
        return invited_users_detail;
    }

    public String getMeeting_description() {
        return meeting_description;
    }

    public String getMeeting_name() {
        return meeting_name;
    }

    public String getMeeting_number() {
        return meeting_number;
    }

    public String getMeeting_password() {
        return meeting_password;
    }

    public String getMeeting_type() {
        return meeting_type;
    }

    public String getMeeting_url() {
        return meeting_url;
    }

    public String getOwner_name() {
        return owner_name;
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

    public void setCall_rate_type(String call_rate_type) {
        this.call_rate_type = call_rate_type;
    }

    public void setInvited_users_detail(List<UserInfo> invited_users_detail) {
        this.invited_users_detail = invited_users_detail;
    }

    public void setMeeting_description(String meeting_description) {
        this.meeting_description = meeting_description;
    }

    public void setMeeting_name(String meeting_name) {
        this.meeting_name = meeting_name;
    }

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }

    public void setMeeting_password(String meeting_password) {
        this.meeting_password = meeting_password;
    }

    public void setMeeting_type(String meeting_type) {
        this.meeting_type = meeting_type;
    }

    public void setMeeting_url(String meeting_url) {
        this.meeting_url = meeting_url;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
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
}
