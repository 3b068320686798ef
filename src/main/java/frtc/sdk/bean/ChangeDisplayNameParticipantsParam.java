/*
 * Carries a request to rename a meeting participant: the meeting number, client id, new display
 * name and uuid, plus whatever CommonParam supplies. Each field has a plain getter and setter and
 * stays null until set.
 */
package frtc.sdk.bean;

import frtc.sdk.CommonParam;

public class ChangeDisplayNameParticipantsParam extends CommonParam {

    private String meetingNumber;
    private String client_id;
    /**
     * Nothing checks these values, so null or empty strings pass through unchanged.
     */
    private String display_name;
    private String uuid;


    public String getClient_id() {
        return client_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public String getUuid() {
        return uuid;
    }

    /** The participant renamed. */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
