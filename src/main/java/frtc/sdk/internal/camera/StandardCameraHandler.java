/*
 * Drives a legacy android.hardware.Camera through messages handled on the handler's looper: open,
 * configure and start preview, deliver NV21 frames into a pool of reusable callback buffers,
 * switch between front and back cameras, and close. currentStatus moves CLOSED, OPENED, PREVIEWED,
 * RECORDING and back, and each operation first checks that it is in the state it expects,
 * returning silently otherwise. Parameters are fetched once per opened camera and reused by
 * setConfig, which picks the preview size that later sizes the buffers and the FrameCallback.
 * Results reach cameraEventListener as preview-started, closed and numeric state events.
 */
package frtc.sdk.internal.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.common.collect.Collections2;

import frtc.sdk.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StandardCameraHandler extends BaseCameraHandler {
	protected final String TAG = "StandardCameraHandler";
	private Camera camera;
	/**
	 * Number of preallocated frame buffers cycled with the camera; a FrameCallback hands each one
	 * back after use.
	 */
	private static final int TOTAL_CALLBACK_BUFFERS = 4;

	/**
	 * Parameters per camera index, filled by tryOpen when that camera opens; null for cameras
	 * never opened.
	 */
	private Parameters[] params;
	private byte[][] captureBuffers;
	/**
	 * Preview size chosen by setConfig; it sizes the callback buffers and is reported to a
	 * FrameCallback when recording starts.
	 */
	private Point captureSize = new Point();
	private int frontCameraId = -1;
	private int backCameraId = -1;
	private int cameraCount = 0;
	private int failedRetryCount;
	private int failedRetryDelay;
	
	
	/**
	 * Last rotation passed in a CAMERA_CHANGE_ROTATION message; the orientation set on the camera
	 * is computed from the display rotation instead.
	 */
	private int mRotation = Surface.ROTATION_90;

	public StandardCameraHandler(Looper looper) {
		super(looper);

		// Scans all cameras. The last front-facing id and the last back-facing id are kept, and
		// currentCameraId ends on whichever of them has the higher index.
		cameraCount = Camera.getNumberOfCameras();
		for (int i = 0; i < cameraCount; i++) {
			CameraInfo cameraInfo = new CameraInfo();
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				frontCameraId = i;
				currentCameraId = i;
			} else if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
				currentCameraId = i;
			}
		}
		// current camera can be one of front, back or invalid camera id.
		if (currentCameraId >= 0) {
			// Status leaves 0 only when a camera is found, and BaseCameraHandler drops every
			// message while it is 0; with no camera the arrays stay null.
			currentStatus = STATUS_CLOSED;
			captureBuffers = new byte[TOTAL_CALLBACK_BUFFERS][];
			params = new Parameters[cameraCount];
			failedRetryCount = 3;
			failedRetryDelay = 1000;
		}
	}

	/**
	 * Allocates fresh buffers, each sized for one preview frame, and queues them with the camera.
	 * setConfig must have run first so that captureSize and the preview format are set; for NV21
	 * at 1280x720, getBitsPerPixel gives 12, so each buffer is 1280*720*12/8 = 1382400 bytes.
	 */
	private void addCallbackBuffers() {
		final Parameters params = this.params[currentCameraId];
		int format = params.getPreviewFormat();
		int bufferSize = captureSize.x * captureSize.y
				* ImageFormat.getBitsPerPixel(format) / 8;
		for (int i = 0; i < TOTAL_CALLBACK_BUFFERS; i++) {
			captureBuffers[i] = new byte[bufferSize];
			camera.addCallbackBuffer(captureBuffers[i]);
		}
	}

	/**
	 * Keeps the supported preview sizes that PreviewSizeFilter accepts for the expected size and
	 * returns the largest by area; when none is accepted it falls back to findResolution.
	 */
	private Size findBestResolutionFromCamera(final Parameters parameters,
			final Point expected){
		final List<Size> supportedPreviewSizes = parameters
				.getSupportedPreviewSizes();
		for (Size size : supportedPreviewSizes) {
		}
		final List<Size> result = new ArrayList<Size>(
				Collections2.filter(supportedPreviewSizes,
						new PreviewSizeFilter(this, expected)));
		if (result.size() > 0) {
			Collections.sort(result,
					new CameraSizeComparator());

			// The list is sorted ascending, so the last entry is the largest.
			return result.get(result.size() - 1);
		} else {
			return findResolution(parameters, new Point(expected.x,
					expected.y));
		}
	}

	/**
	 * Sorts the supported sizes by area and binary-searches for the expected size. It needs an
	 * open camera, because the probe Size is built as an inner instance of it.
	 */
	private Size findResolution(final Parameters parameters,
			final Point expected) {
		final List<Size> supportedPreviewSizes = parameters
				.getSupportedPreviewSizes();
		Collections.sort(supportedPreviewSizes, new CameraSizeComparator());
		final int index = Collections.binarySearch(supportedPreviewSizes,
				camera.new Size(expected.x, expected.y),
				new CameraSizeComparator());

		// An exact match keeps its index. A miss returns -(insertionPoint)-1, so abs gives
		// insertionPoint+1: with areas A < B < C and the target between A and B, index is -2,
		// bestIndex is 2 and C is chosen. A past-the-end result is clamped to the largest size.
		int bestIndex = Math.abs(index);
		if (bestIndex >= supportedPreviewSizes.size()) {
			bestIndex = supportedPreviewSizes.size() - 1;
		}

		return supportedPreviewSizes.get(bestIndex);
	}

	/**
	 * Drops the references so the arrays can be collected; close releases the camera and
	 * stopRecording clears its callback before they call this.
	 */
	private void freeCallbackBuffers() {
		for (int i = 0; i < TOTAL_CALLBACK_BUFFERS; i++) {
			captureBuffers[i] = null;
		}
	}

	/**
	 * Orders legacy Camera.Size values ascending by pixel area, then by width, the same rule as
	 * Camera2SizeComparator.
	 */
	final class CameraSizeComparator implements Comparator<Size> {

		@Override
		public int compare(Size size1, Size size2) {
			final int area1 = area(size1);
			final int area2 = area(size2);

			/**
			 * Order by area and if they are the same size, by width.
			 */
			final int result = area1 - area2;
			return result != 0 ? result : size1.width - size2.width;
		}

		private int area(final Size size) {
			return size.height * size.width;
		}
	}
	/**
	 * Converts the display's Surface rotation constant to degrees; any other value maps to 0.
	 */
	public static int getDisplayRotation(Activity activity) {
	    int rotation = activity.getWindowManager().getDefaultDisplay()
	            .getRotation();
	    switch (rotation) {
	        case Surface.ROTATION_0: return 0;
	        case Surface.ROTATION_90: return 90;
	        case Surface.ROTATION_180: return 180;
	        case Surface.ROTATION_270: return 270;
	    }
	    return 0;
	}

	/**
	 * When a camera is open, context must be an Activity because of the cast.
	 */
	private void setCameraRotation(int rotation) {
	    mRotation = rotation;
	    if(camera != null) {
	        setCameraDisplayOrientation((Activity)context, currentCameraId, camera);
	    }
    }

    /**
     * Configures the open camera for video preview: NV21 frames, continuous-video focus when
     * supported or else the first listed mode, recording hints, the best preview size near
     * DEFAULT_CAPTURE_SIZE and the display orientation, applied in a single setParameters call.
     */
    private void setConfig(){
		Log.d(TAG, "setConfig() currentCameraId = " + currentCameraId);
		if (currentCameraId < 0 || camera == null) {
			return;
		}
		Parameters parameters = this.params[currentCameraId];
		parameters.setPreviewFormat(ImageFormat.NV21);
		final List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.size() > 0) {
			if (focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else {
				parameters.setFocusMode(focusModes.get(0));
			}
		}

        parameters.set("recording-hint", "true");
        parameters.set("mode", "video-mode");

		// set capture resolution
		Size best = findBestResolutionFromCamera(parameters, DEFAULT_CAPTURE_SIZE);
        captureSize.x = best.width;
        captureSize.y = best.height;

		Log.d(TAG, "prefer size width:" + best.width + " height:"
				+ best.height);
		parameters.setPreviewSize(best.width, best.height);
		camera.setParameters(parameters);
		
		setCameraDisplayOrientation((Activity)context, currentCameraId, camera);

	}

	/**
	 * Needs at least two cameras. Closes the current camera and opens the one facing the other
	 * way; if only one facing exists, the same camera is reopened. Preview is not restarted here,
	 * so a new CAMERA_START_PREVIEW is needed.
	 */
	private void switchCameraFrontOrBack() {
		if (cameraCount <= 1) {
			return;
		}
		close();
		if (currentCameraId == frontCameraId && backCameraId >= 0) {
			currentCameraId = backCameraId;
		} else if (currentCameraId == backCameraId && frontCameraId >= 0) {
			currentCameraId = frontCameraId;
		}
		tryOpen();
	}

	/**
	 * Opens currentCameraId, and only from STATUS_CLOSED; when no id is set it falls back to the
	 * front camera, then the back one. Returns false when the state is wrong, no camera exists or
	 * opening throws; in the last case it also reports state 20 to the listener.
	 */
	private boolean tryOpen() {
		Log.i(TAG, "tryOpen() enter, currentStatus = " + currentStatus);
		if (currentStatus != STATUS_CLOSED) {
			return false;
		}
		boolean result = true;
		if (currentCameraId < 0) {
		    if (frontCameraId >= 0) {
		        currentCameraId = frontCameraId;
		    } else if (backCameraId >= 0) {
		        currentCameraId = backCameraId;
		    } else {
		        Log.d(TAG, "tryOpen() exit. No camera is available");
                return false;
		    }
		}

		try {
			Log.d(TAG, "tryOpen() currentCameraId = " + currentCameraId);
			camera = Camera.open(currentCameraId);
			Parameters parameters = camera.getParameters();
			// Cached so that setConfig and addCallbackBuffers reuse these Parameters instead of
			// querying the camera again.
			params[currentCameraId] = parameters;
			currentStatus = STATUS_OPENED;
			camera.setErrorCallback(new CameraErrorCallback(this));
		} catch (Exception e) {
			result = false;
			Log.e(TAG, "Camera open error" + e);
			currentStatus = STATUS_CLOSED;
			if (cameraEventListener != null) {
				String errMsg = "Camera open error: " + e;
				Log.e(TAG, "onErrorStateChanged: OPEN_ERROR, " + errMsg);
				// 20: open error
				cameraEventListener.onStateChanged(currentCameraId, 20);
			}
		}
		return result;
	}

	@Override
	protected void close() {
		Log.d(TAG, "close:cameraEventListener=" + cameraEventListener);
		// Releases the camera before clearing the buffers. Does nothing when no camera is open, so
		// a second call has no effect and sends no second notification.
		if (camera != null) {
			camera.release();
			freeCallbackBuffers();
			camera = null;
			currentStatus = STATUS_CLOSED;
			
			if (cameraEventListener != null) {
				cameraEventListener.onCameraClosed(currentCameraId);
			}
		}
	}

    @Override
    public void handleControlMessage(Message msg) {
        final int what = msg.what;
        Log.i(TAG, "handleControlMessage: msg.what = " + what + " in "
                + currentStatus);
        switch (what) {
        case CAMERA_OPEN:
            tryOpen();
            break;
        case CAMERA_CLOSE:
            // CLOSE is honoured only in STATUS_OPENED; while previewing or recording, the camera
            // stays open until preview and recording are stopped.
            if (currentStatus == STATUS_OPENED) {
                close();
            }
            break;

        case CAMERA_START_PREVIEW:
            startPreview(msg.obj, msg.arg1, msg.arg2);
            break;

        case CAMERA_STOP_PREVIEW:
            stopPreview();
            break;

        case CAMERA_START_RECORDING:
            startRecording(msg.obj);
            break;

        case CAMERA_STOP_RECORDING:
            stopRecording();
            break;

        case CAMERA_SWITCH_FRONT_BACK:
            switchCameraFrontOrBack();
            break;

        case CAMERA_CHANGE_ROTATION:
            // arg1 is stored as the rotation, and the display orientation is recomputed.
            setCameraRotation(msg.arg1);
            break;
        default:
            break;
        }
    }

    /**
     * Set the display orientation.
     * @param activity Activity whose display rotation is used
     * @param cameraId Camera id
     * @param camera   Camera whose display orientation is set
     */
    public void setCameraDisplayOrientation(Activity activity, int cameraId, android.hardware.Camera camera) {
        // -1 means no camera was chosen, so there is nothing to orient.
        if(cameraId == -1) {
            return;
        }
		CameraInfo info = new CameraInfo();
	    Camera.getCameraInfo(cameraId, info);
	    int degrees = getDisplayRotation(activity);
	    
	    int result = 0;
        // Front cameras are mirrored, so the sum is negated: sensor 270 with display 90 gives
        // (270+90)%360 = 0, then (360-0)%360 = 0. A back camera with sensor 90 and display 0 gives
        // (90-0+360)%360 = 90.
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
		} else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
		}
        Log.d(TAG, "setCameraDisplayOrientation degrees = " + degrees + "    result = " + result);
	    camera.setDisplayOrientation(result);
	}

	@Override
	protected void startPreview(final Object preview, int width, int height) {
		Log.d(TAG, "startPreview enter, currentStatus = " + currentStatus);

		// Reconfigures the camera on every start, then attaches the preview target. Only a
		// SurfaceTexture or SurfaceHolder is accepted; anything else leaves the state at
		// STATUS_OPENED. The listener gets state 0 on success and state 1 when starting throws.
		if (currentStatus != STATUS_OPENED) {
			return ;
		}
		setConfig();
		try {
			if (preview instanceof SurfaceTexture) {
				SurfaceTexture surfaceTexture = (SurfaceTexture) preview;
				camera.setPreviewTexture(surfaceTexture);
				Log.d(TAG, "setPreviewTexture ");
			} else if (preview instanceof SurfaceHolder) {
				SurfaceHolder surfaceHolder = (SurfaceHolder) preview;
				camera.setPreviewDisplay(surfaceHolder);
				Log.d(TAG, "setPreviewDisplay ");
			} else {
			    Log.e(TAG, "cannot startPreview in " + currentStatus + ", preview is " + preview);
				return ;
			}

			camera.startPreview();
			currentStatus = STATUS_PREVIEWED;
			Log.d(TAG, "startPreview cameraEventListener =" + cameraEventListener + "  currentCameraId=" + currentCameraId);
			if (cameraEventListener != null) {
                cameraEventListener.onPreviewStarted(currentCameraId);
                // 0: success
                cameraEventListener.onStateChanged(currentCameraId, 0);
			}
		} catch (Exception e) {
			// Falls back to opened so that a later CAMERA_START_PREVIEW can retry.
			currentStatus = STATUS_OPENED;
			if (cameraEventListener != null) {
                // 1: preview error
                cameraEventListener.onStateChanged(currentCameraId, 1);
			}
		}
	}

	@Override
	protected void startRecording(Object callback) {
		Log.d(TAG, "startRecording enter, currentStatus = " + currentStatus);
		// Works only from STATUS_PREVIEWED and only with a PreviewCallback; in any other case it
		// returns with the state unchanged. Buffers are queued before
		// setPreviewCallbackWithBuffer, which delivers frames only into queued buffers.
		if (currentStatus != STATUS_PREVIEWED) {
			Log.e(TAG, "cannot startRecording in " + currentStatus + ", preview callback is " + callback);
			return;
		}
		if (callback instanceof PreviewCallback) {
			Log.d(TAG, "startRecording");
			addCallbackBuffers();
			PreviewCallback previewCallback = (PreviewCallback) callback;
			camera.setPreviewCallbackWithBuffer(previewCallback);
			currentStatus = STATUS_RECORDING;
			if (previewCallback instanceof FrameCallback) {
				// Tell the FrameCallback the real capture size.
				FrameCallback callback420 = (FrameCallback) previewCallback;
				// Frames then carry the size picked by setConfig, which may differ from
				// DEFAULT_CAPTURE_SIZE.
				callback420.setSize(captureSize.x, captureSize.y);
				Log.d(TAG, "real capture size :" + captureSize.x + " x "
						+ captureSize.y);
			}
		}
	}

	@Override
	protected void stopPreview() {
		Log.d(TAG, "stopPreview enter, currentStatus = " + currentStatus +",cameraEventListener:" + cameraEventListener);
		// Works only in STATUS_PREVIEWED, so recording must be stopped first. Detaches both
		// possible preview targets, returns to STATUS_OPENED and sends onCameraClosed even though
		// the camera stays open. An exception is only logged and leaves the state unchanged.
		if (currentStatus != STATUS_PREVIEWED) {
			return;
		}
		try {
			if (camera != null) {
				camera.stopPreview();
				camera.setPreviewTexture(null);
				camera.setPreviewDisplay(null);
			}
			currentStatus = STATUS_OPENED;
			if (cameraEventListener != null) {
				cameraEventListener.onCameraClosed(currentCameraId);
			}
		} catch (Exception e) {
			Log.e(TAG, "fail to stop preview." + e);
		}
	}

	@Override
	protected void stopRecording() {
		Log.d(TAG, "stopRecording enter, currentStatus = " + currentStatus);
		// Reverses startRecording: clears the frame callback, drops the buffers and returns to
		// STATUS_PREVIEWED; ignored in any other state.
		if (currentStatus != STATUS_RECORDING) {
			return;
		}
		if (camera != null) {
			camera.setPreviewCallbackWithBuffer(null);
		}
		freeCallbackBuffers();
		currentStatus = STATUS_PREVIEWED;
	}
}
