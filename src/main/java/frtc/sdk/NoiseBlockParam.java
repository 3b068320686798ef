package frtc.sdk;

/**
 * Switches the native noise suppression on or off.
 */
public class NoiseBlockParam {
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
