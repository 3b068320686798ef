/*
 * Tracks a camera2 device's lifecycle on the shared StandardCamera2Handler. Opening stores the
 * device and marks it opened, while disconnect or error closes it and marks it closed. Every path
 * releases mCameraOpenCloseLock, so a waiter is unblocked whether or not opening succeeded.
 */
package frtc.sdk.internal.camera;

import android.hardware.camera2.CameraDevice;

/**
 * This callback receives state transitions for a {@link CameraDevice}.
 */
class CameraDeviceStateCallback extends CameraDevice.StateCallback {

	final StandardCamera2Handler handler;

	CameraDeviceStateCallback(StandardCamera2Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onOpened(final CameraDevice cameraDevice) {
		// Called when the camera is opened.
		handler.currentCameraDevice = cameraDevice;
		handler.currentStatus = BaseCameraHandler.STATUS_OPENED;
		handler.mCameraOpenCloseLock.release();

	}

	@Override
	public void onDisconnected(final CameraDevice cameraDevice) {
		handler.mCameraOpenCloseLock.release();
		cameraDevice.close();
		handler.currentCameraDevice = null;
		handler.currentStatus = BaseCameraHandler.STATUS_CLOSED;
	}

	@Override
	public void onError(final CameraDevice cameraDevice, final int error) {
		handler.mCameraOpenCloseLock.release();
		cameraDevice.close();
		handler.currentCameraDevice = null;
		handler.currentStatus = BaseCameraHandler.STATUS_CLOSED;

		// Only errors notify the listener, with state 1.
		if (handler.cameraEventListener != null) {
			handler.cameraEventListener.onStateChanged(
					handler.currentCameraId,
					1);
		}
	}

}
