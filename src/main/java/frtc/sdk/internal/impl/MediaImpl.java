package frtc.sdk.internal.impl;

/**
 * The media state of the call: whether the camera is open or failed to open.
 */
public class MediaImpl {
    private boolean cameraOpened;
    private boolean cameraOpenFailed;

    public boolean isCameraOpened() {
        return cameraOpened;
    }

    public void setCameraOpened(boolean cameraOpened) {
        this.cameraOpened = cameraOpened;
    }

    public void setCameraOpenFailed(boolean cameraOpenFailed) {
        this.cameraOpenFailed = cameraOpenFailed;
    }
}
