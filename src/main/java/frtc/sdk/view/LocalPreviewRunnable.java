/*
 * Runnable that logs whether the media layer has the camera open, reinitialises rotation on the
 * meeting view and then starts its local camera preview.
 */
package frtc.sdk.view;

import frtc.sdk.internal.camera.StandardCameraPreview;
import frtc.sdk.log.Log;

class LocalPreviewRunnable implements Runnable {
    final InMeetingView inMeetingView;

    LocalPreviewRunnable(InMeetingView inMeetingView) {
        this.inMeetingView = inMeetingView;
    }

    @Override
    public void run() {
        Log.d(inMeetingView.tag, "addLocalPreview isFirstLayoutChanged:" + "isCameraOpened:" + inMeetingView.callService.getMediaImpl().isCameraOpened());
        inMeetingView.initRotation();

        // The camera field is read once, and the preview start is skipped when it is null.
        StandardCameraPreview localCamera = inMeetingView.localCamera;
        if (localCamera != null) {
            localCamera.startPreview();
        }
    }
}
