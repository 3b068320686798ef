/*
 * Forwards camera events to the InMeetingView it was built with: a state change sets its ready
 * flag and reports open success or failure, a closed camera marks it not open, and a started
 * preview records the camera id, applies local rotation and then marks it open.
 */
package frtc.sdk.view;

import frtc.sdk.internal.camera.CameraEventListener;
import frtc.sdk.log.Log;

class CameraStateListener implements CameraEventListener {
    final InMeetingView inMeetingView;

    CameraStateListener(InMeetingView inMeetingView) {
        this.inMeetingView = inMeetingView;
    }

    @Override
    public void onStateChanged(int id, int state) {
        Log.i(inMeetingView.tag, "onErrorStateChanged cameraId = " + id + ", state = " + state);

        // 0: no error, 20: open error
        inMeetingView.ready = (state == 0);

        // State 0 reports with false and state 20 with true; any other state only clears ready and
        // makes no further call.
        if (state == 0) {
            Log.i(inMeetingView.tag, "onErrorStateChanged CameraOpenState.NO_ERROR, cameraId = " + id + ", state = " + state);
            inMeetingView.onCameraOpenFailed(id, false);
        } else if (state == 20) {
            Log.i(inMeetingView.tag, "onErrorStateChanged CameraOpenState.OPEN_ERROR, cameraId = " + id + ", state = " + state);
            inMeetingView.onCameraOpenFailed(id, true);
        }
    }

    @Override
    public void onCameraClosed(int id) {
        Log.d(inMeetingView.tag, "onCameraClosed cameraId = " + id);
        inMeetingView.onCameraOpenStateChanged(id, false);
    }

    @Override
    public void onPreviewStarted(int id) {
        Log.d(inMeetingView.tag, "onCameraOpened cameraId = " + id);
        inMeetingView.onCameraId(id);
        inMeetingView.setLocalDataSourceRotation();
        inMeetingView.onCameraOpenStateChanged(id, true);
    }
}
