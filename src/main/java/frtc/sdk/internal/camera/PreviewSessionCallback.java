package frtc.sdk.internal.camera;

import android.hardware.camera2.CameraCaptureSession;

import frtc.sdk.log.Log;

/**
 * This callback receives state transitions from a preview
 * {@link CameraCaptureSession}.
 */
class PreviewSessionCallback extends CameraCaptureSession.StateCallback {

	final StandardCamera2Handler handler;

	PreviewSessionCallback(StandardCamera2Handler handler) {
		this.handler = handler;
	}

	/**
	 * This method is called when {@link CameraCaptureSession} is configured
	 * successfully.
	 */
	@Override
	public void onConfigured(CameraCaptureSession session) {
		// updatePreview runs before status becomes PREVIEWED and before listeners hear of the
		// start.
		handler.updatePreview(session);
		handler.currentStatus = BaseCameraHandler.STATUS_PREVIEWED;
		if (handler.cameraEventListener != null) {
			handler.cameraEventListener.onPreviewStarted(handler.currentCameraId);
			handler.cameraEventListener.onStateChanged(
					handler.currentCameraId, 0);
		}
	}

	/**
	 * This method is called when {@link CameraCaptureSession} fails to be
	 * configured.
	 */
	@Override
	public void onConfigureFailed(CameraCaptureSession session) {
		Log.e("StandardCamera2Handler", "onConfigureFailed: Failed ");
		// Failure falls back to OPENED so preview can be requested again, and state 1 reports the
		// error.
		handler.currentStatus = BaseCameraHandler.STATUS_OPENED;
		if (handler.cameraEventListener != null) {
			handler.cameraEventListener.onStateChanged(
					handler.currentCameraId,
					1);
		}
	}

}
