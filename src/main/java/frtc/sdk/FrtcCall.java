package frtc.sdk;

/**
 * State of the running call that the audio routing reports to.
 */
public class FrtcCall {

    private static final FrtcCall instance = new FrtcCall();

    private volatile boolean headsetEnableSpeaker;

    public static FrtcCall getInstance() {
        return instance;
    }

    public void setHeadsetEnableSpeaker(boolean enable) {
        this.headsetEnableSpeaker = enable;
    }
}
