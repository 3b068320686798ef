/*
 * Adds one boolean, allowUnMute, to the inherited CommonRequest fields; it stays false until
 * setAllowUnMute is called.
 */
package frtc.sdk.internal.model;

public class MuteAllRequest extends CommonRequest {
    private boolean allowUnMute;

    public boolean isAllowUnMute() {
        return allowUnMute;
    }

    public void setAllowUnMute(boolean allowUnMute) {
        this.allowUnMute = allowUnMute;
    }
}
