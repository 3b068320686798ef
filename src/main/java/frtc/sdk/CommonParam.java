package frtc.sdk;

/**
 * Parameters every SDK request carries: the client id and the signed-in user's token.
 */
public class CommonParam {
    private String clientId;
    private String token;

    public String getClientId() {
        return clientId;
    }

    public String getToken() {
        return token;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
