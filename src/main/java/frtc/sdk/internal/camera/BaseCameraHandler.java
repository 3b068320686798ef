package frtc.sdk.internal.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import frtc.sdk.log.Log;

/**
 * Define common supports of camera operation, such as open, close, start
 * preview, stop preview.
 */
public abstract class BaseCameraHandler extends Handler {
	protected final String TAG = this.getClass().getSimpleName();
	public static final int CAMERA_OPEN = 0, CAMERA_CLOSE = 1, CAMERA_START_PREVIEW = 2,
			CAMERA_STOP_PREVIEW = 3, CAMERA_START_RECORDING = 4,
			CAMERA_STOP_RECORDING = 5, CAMERA_SWITCH_FRONT_BACK = 8,
			CAMERA_CHANGE_ROTATION = 9;
	
	/**
	 * Status values start at 1; 0 means no camera was found.
	 */
	public static final int STATUS_CLOSED = 1, STATUS_OPENED = 2, STATUS_PREVIEWED = 3,
			STATUS_RECORDING = 4;

	protected static final Point DEFAULT_CAPTURE_SIZE = new Point(1280, 720);

	protected Context context;
	protected int currentCameraId = -1;  // id of the camera we are using
	protected String currentCamera2Id; // id of camera2 we are using

	/**
	 * Current status; also updated from camera callbacks. Stays 0 until a
	 * camera is found.
	 */
	protected volatile int currentStatus = 0;

	public BaseCameraHandler(final Looper looper) {
		super(looper);
		context = null;
		currentCameraId = -1;
		currentCamera2Id = null;
	}

	@Override
	public void handleMessage(Message msg) {
		if (currentStatus == 0) {
			// ignore all msgs while no camera is available
			return;
		}
		handleControlMessage(msg);
	}

	protected abstract void handleControlMessage(Message msg);

	protected abstract void startPreview(Object obj, int arg1, int arg2);

	protected abstract void startRecording(Object obj);

	protected abstract void close();

	protected abstract void stopRecording();

	protected abstract void stopPreview();

	/**
	 * Camera callback.
	 */
	protected CameraEventListener cameraEventListener;

	/**
	 * Only the first listener is kept. Later calls are ignored until destroy clears it.
	 */
	public void addCameraErrorListener(CameraEventListener errorListener) {
		if (cameraEventListener == null) {
			cameraEventListener = errorListener;
		}
	}

	/**
	 * Notifies and clears the listener before the queued CLOSE runs, so close() does not notify
	 * again. Pending OPEN messages are removed so the camera is not reopened afterwards.
	 */
	public void destroy() {
		Log.d(TAG, "destroy:cameraEventListener:" + cameraEventListener + "," + currentCameraId);
		if(cameraEventListener != null) {
			cameraEventListener.onCameraClosed(currentCameraId);
		}
		context = null;
		currentCameraId = -1;
		currentCamera2Id = null;
		cameraEventListener = null;	
		removeMessages(BaseCameraHandler.CAMERA_OPEN);
		obtainMessage(BaseCameraHandler.CAMERA_CLOSE).sendToTarget();
	}
}
