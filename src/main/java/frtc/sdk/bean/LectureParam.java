/*
 * Holds a meeting number and a lecturer string on top of CommonParam's fields, set and read with
 * plain accessors and null until set.
 */
package frtc.sdk.bean;

import frtc.sdk.CommonParam;

public class LectureParam extends CommonParam {

    private String meetingNumber;
    private String lecturer;

    public String getLecturer() {
        return lecturer;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }
}
