/*
 * Holds four strings that describe the created meeting: its name, number, password and owner name.
 * Each field has a getter and a setter and stays null until set, so a reader must allow for any of
 * them being missing.
 */
package frtc.sdk;

/**
 * The instant meeting the server created.
 */
public class CreateInstantMeetingResult {
    private String meetingName;
    private String meetingNumber;
    private String meetingPassword;
    private String ownerName;

    public String getMeetingName() {
        return meetingName;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getMeetingPassword() {
        return meetingPassword;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setMeetingPassword(String meetingPassword) {
        this.meetingPassword = meetingPassword;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }
}
