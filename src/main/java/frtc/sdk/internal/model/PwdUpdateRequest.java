/*
 * Carries a new and an old credential string on top of the inherited CommonRequest fields; nothing
 * here validates either value or compares the two.
 */
package frtc.sdk.internal.model;

public class PwdUpdateRequest extends CommonRequest {
    private String secret_new;
    private String secret_old;

    public String getSecret_new() {
        return secret_new;
    }

    public String getSecret_old() {
        return secret_old;
    }

    public void setSecret_new(String secret_new) {
        this.secret_new = secret_new;
    }

    public void setSecret_old(String secret_old) {
        this.secret_old = secret_old;
    }
}
