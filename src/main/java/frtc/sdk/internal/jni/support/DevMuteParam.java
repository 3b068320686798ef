/*
 * Mutable pair of a device name and a nullable mute flag. toString joins them with a colon: a
 * device cam that is muted gives cam:true, and an unset flag prints null.
 */
package frtc.sdk.internal.jni.support;

public class DevMuteParam {
    private String devName;
    private Boolean muted;

    public String getDev() {
        return devName;
    }

    public Boolean getMute() {
        return muted;
    }

    public void setDev(String devName) {
        this.devName = devName;
    }

    public void setMute(Boolean muted) {
        this.muted = muted;
    }

    @Override
    public String toString() {
        return devName + ":" + muted;
    }
}
