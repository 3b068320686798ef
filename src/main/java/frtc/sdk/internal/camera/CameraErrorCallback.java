/*
 * Receives errors from the legacy camera API, sets the owning StandardCameraHandler's status to 1,
 * and passes that handler's current camera id and the error code to its event listener when one is
 * set.
 */
package frtc.sdk.internal.camera;

import android.hardware.Camera;

import frtc.sdk.log.Log;

class CameraErrorCallback implements Camera.ErrorCallback {
    final StandardCameraHandler handler;

    CameraErrorCallback(StandardCameraHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onError(int error, Camera camera) {
        Log.d("StandardCameraHandler", "Camera " + handler.currentCameraId + " error, code : " + error);
        handler.currentStatus = 1;
        if (handler.cameraEventListener != null) {
            handler.cameraEventListener.onStateChanged(handler.currentCameraId, error);
        }
    }
}
