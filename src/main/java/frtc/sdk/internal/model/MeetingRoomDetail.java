/*
 * Holds one meeting room's record: room id and name, the meeting number and password it uses, the
 * creation time, and separate creator and owner identities. Every accessor just stores or returns
 * its field, and nothing is validated. MeetingRoomResponse holds a list of these.
 */
package frtc.sdk.internal.model;

public class MeetingRoomDetail {
    /**
     * A long, unlike the string times in the other response types; it reads as 0 when it was never
     * set.
     */
    private long created_time;
    /**
     * The creator and the owner are kept as two separate id and name pairs, and nothing here
     * requires them to match.
     */
    private String creator_id;
    private String creator_name;
    private String meeting_number;
    private String meeting_password;
    private String meeting_room_id;
    /**
     * The getter and setter keep this field's spelling, getMeetingroom_name and
     * setMeetingroom_name, so callers must use those exact names.
     */
    private String meetingroom_name;
    private String owner_id;
    private String owner_name;

    public long getCreated_time() {
        return created_time;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public String getMeeting_number() {
        return meeting_number;
    }

    public String getMeeting_password() {
        return meeting_password;
    }

    public String getMeeting_room_id() {
        return meeting_room_id;
    }

    public String getMeetingroom_name() {
        return meetingroom_name;
    }

    public String getOwner_id() {
        return owner_id;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public void setMeeting_number(String meeting_number) {
        this.meeting_number = meeting_number;
    }

    public void setMeeting_password(String meeting_password) {
        this.meeting_password = meeting_password;
    }

    public void setMeeting_room_id(String meeting_room_id) {
        this.meeting_room_id = meeting_room_id;
    }

    public void setMeetingroom_name(String meetingroom_name) {
        this.meetingroom_name = meetingroom_name;
    }

    public void setOwner_id(String owner_id) {
        this.owner_id = owner_id;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }
}
