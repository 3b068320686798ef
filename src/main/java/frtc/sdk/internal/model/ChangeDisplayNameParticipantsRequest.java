/*
 * Request parameters holding a client id and a new display name. It adds these two strings to the
 * empty CommonRequest base.
 */
package frtc.sdk.internal.model;

public class ChangeDisplayNameParticipantsRequest extends CommonRequest {

    private String client_id;
    private String display_name;

    public String getClient_id() {
        return client_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }


}
