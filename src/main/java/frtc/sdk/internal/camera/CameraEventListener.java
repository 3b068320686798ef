/*
 * Callbacks for preview start, numeric state changes and camera closing.
 */
package frtc.sdk.internal.camera;

/**
 * Receives camera events.
 */
public interface CameraEventListener {
	void onPreviewStarted(int cameraId);
	void onStateChanged(int cameraId,int state);
	void onCameraClosed(int cameraId);
}
