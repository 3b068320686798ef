/*
 * Request values for starting an instant meeting: a name and a type string. It extends
 * CommonParam, unlike the CommonRequest-based requests in this package.
 */
package frtc.sdk.internal.model;

import frtc.sdk.CommonParam;

public class InstantMeetingRequest extends CommonParam {

    private String meeting_name;
    /**
     * A free string; FrtcSDKMeetingType.INSTANT.getTypeName() gives "instant", but nothing here
     * requires that value.
     */
    private String meeting_type;

    public String getMeeting_name() {
        return meeting_name;
    }

    public String getMeeting_type() {
        return meeting_type;
    }

    public void setMeeting_name(String meeting_name) {
        this.meeting_name = meeting_name;
    }

    public void setMeeting_type(String meeting_type) {
        this.meeting_type = meeting_type;
    }

}
