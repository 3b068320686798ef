/*
 * Response listing MeetingRoomDetail entries. The list is stored and returned by reference, and it
 * is null until it is set.
 */
package frtc.sdk.internal.model;

import java.util.List;

public class MeetingRoomResponse extends CommonResponse {

    private List<MeetingRoomDetail> meeting_rooms;

    public List<MeetingRoomDetail> getMeeting_rooms() {
        return meeting_rooms;
    }

    public void setMeeting_rooms(List<MeetingRoomDetail> meeting_rooms) {
        this.meeting_rooms = meeting_rooms;
    }
}
