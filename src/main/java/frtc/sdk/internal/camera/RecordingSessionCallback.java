package frtc.sdk.internal.camera;

import android.hardware.camera2.CameraCaptureSession;

import frtc.sdk.log.Log;

/**
 * This callback receives state transitions from a recording
 * {@link CameraCaptureSession}.
 */
class RecordingSessionCallback extends CameraCaptureSession.StateCallback {

	final StandardCamera2Handler handler;

	RecordingSessionCallback(StandardCamera2Handler handler) {
		this.handler = handler;
	}

	/**
	 * This method is called when {@link CameraCaptureSession} is configured
	 * successfully.
	 */
	@Override
	public void onConfigured(CameraCaptureSession session) {
		handler.updatePreview(session);
		// Unlike preview, neither outcome notifies the listener.
		handler.currentStatus = BaseCameraHandler.STATUS_RECORDING;
	}

	/**
	 * This method is called when {@link CameraCaptureSession} fails to be
	 * configured.
	 */
	@Override
	public void onConfigureFailed(CameraCaptureSession session) {
		Log.e("StandardCamera2Handler", "onConfigureFailed: Failed ");
		// A failed recording session drops to OPENED, not PREVIEWED.
		handler.currentStatus = BaseCameraHandler.STATUS_OPENED;
	}

}
