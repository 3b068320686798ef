/*
 * Every command arrives as a Message and runs on this handler's looper, and currentStatus decides
 * whether it applies. The handler passes itself to openCamera, createCaptureSession,
 * setRepeatingRequest and the ImageReader, so camera callbacks run on that same looper. The status
 * moves from CLOSED, after setCameraManager finds a camera, through opening, preview and
 * recording. Each start or stop of preview or recording closes the current capture session and
 * builds a new one. close() tears down the session, then the reader, then the device.
 */
package frtc.sdk.internal.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.common.collect.Collections2;

import frtc.sdk.log.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Drives the Camera2 API on this handler's looper, with the same statuses and commands as
 * StandardCameraHandler: preview goes to the given surface, and recording adds an ImageReader
 * whose YUV_420_888 frames reach the FrameCallback as NV21.
 */
public class StandardCamera2Handler extends BaseCameraHandler {
	protected final String TAG = "StandardCamera2Handler";

	/**
	 * Null whenever no device is open; close() uses it to decide whether to reset the status and
	 * notify the listener.
	 */
	CameraDevice currentCameraDevice;
	/**
	 * Holds one permit: tryOpen takes it before openCamera and gives it back itself only when
	 * openCamera throws.
	 */
	final Semaphore mCameraOpenCloseLock = new Semaphore(1);
	/**
	 * Kept so startPreview can tell a surface owned by the holder from one it built from a
	 * SurfaceTexture.
	 */
	SurfaceHolder holder;
	/**
	 * previewWidth and previewHeight hold the size given with a SurfaceHolder preview, stored for
	 * the FixedSizeRunnable posted to the main looper.
	 */
	int previewWidth;
	int previewHeight;

	private android.hardware.camera2.CameraManager cameraManager;
	private String frontCameraId;
	private String backCameraId;
	private CameraCaptureSession captureSession;
	private Surface previewSurface;
	/**
	 * Non-null only from startRecording until stopRecording or close; updatePreview uses its
	 * presence to choose the capture template.
	 */
	private ImageReader imageReader;

	public StandardCamera2Handler(Looper looper) {
		super(looper);
	}

	/**
	 * Finds the front and back cameras; front is used first. Without a camera the status stays 0
	 * and every command is ignored.
	 */
	public void setCameraManager(Context context, Display display) {
		this.context = context;
		cameraManager = (android.hardware.camera2.CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
		try {
			for (String id : cameraManager.getCameraIdList()) {
				Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
				// The null check must come first, because comparing a null Integer with an int
				// would throw on unboxing. When several cameras face the same way, the last id
				// listed wins.
				if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
					frontCameraId = id;
				} else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
					backCameraId = id;
				}
			}
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "setCameraManager: " + e);
		}
		currentCamera2Id = frontCameraId != null ? frontCameraId : backCameraId;
		if (currentCamera2Id != null) {
			// The int form of the id is what the listener receives: "1" becomes 1.
			currentCameraId = toCameraId(currentCamera2Id);
			currentStatus = STATUS_CLOSED;
		}
	}

	private static int toCameraId(String id) {
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			// Camera2 ids need not be numeric, and every non-numeric id maps to 0.
			return 0;
		}
	}

	/**
	 * The clockwise angle of the current camera's sensor, 0 when unknown.
	 */
	public int getSensorOrientation() {
		if (cameraManager == null || currentCamera2Id == null) {
			return 0;
		}
		try {
			Integer orientation = cameraManager.getCameraCharacteristics(currentCamera2Id)
					.get(CameraCharacteristics.SENSOR_ORIENTATION);
			return orientation != null ? orientation : 0;
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "getSensorOrientation: " + e);
			return 0;
		}
	}

	/**
	 * Repeats the request that fits the session: preview only, or preview plus the recording
	 * reader.
	 */
	void updatePreview(CameraCaptureSession session) {
		// The session is stored even when the device is gone, so closeSession can still close it
		// later.
		captureSession = session;
		if (currentCameraDevice == null) {
			return;
		}
		try {
			CaptureRequest.Builder builder = currentCameraDevice.createCaptureRequest(
					imageReader != null ? CameraDevice.TEMPLATE_RECORD : CameraDevice.TEMPLATE_PREVIEW);
			builder.addTarget(previewSurface);
			if (imageReader != null) {
				builder.addTarget(imageReader.getSurface());
			}
			builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
			// The repeating request has no capture callback, and its results are delivered on this
			// handler.
			session.setRepeatingRequest(builder.build(), null, this);
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "updatePreview: " + e);
		}
	}

	/**
	 * Converts a YUV_420_888 image to NV21: the Y plane, then V and U interleaved.
	 */
	static byte[] YUV_420_888toNV21(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// Y takes width*height bytes and chroma takes half that again: for 640x480 that is 307200
		// + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Image.Plane[] planes = image.getPlanes();
		// For the Y plane, with an output stride of 1, the returned position equals width*height,
		// which is where chroma starts.
		int pos = copyPlane(planes[0], width, height, nv21, 0, 1);
		// V then U for each chroma sample
		copyPlane(planes[2], width / 2, height / 2, nv21, pos, 2);
		copyPlane(planes[1], width / 2, height / 2, nv21, pos + 1, 2);
		return nv21;
	}

	/**
	 * Reads by absolute index, so row padding (rowStride) and interleaved chroma (pixelStride 2)
	 * are skipped and the buffer position is never moved. It returns the output index after the
	 * last byte written.
	 */
	private static int copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int outStride) {
		ByteBuffer buffer = plane.getBuffer();
		int rowStride = plane.getRowStride();
		int pixelStride = plane.getPixelStride();
		int pos = offset;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				out[pos] = buffer.get(row * rowStride + col * pixelStride);
				pos += outStride;
			}
		}
		return pos;
	}

	@Override
	protected void handleControlMessage(Message msg) {
		Log.i(TAG, "handleControlMessage: msg.what = " + msg.what + " in " + currentStatus);
		switch (msg.what) {
		case CAMERA_OPEN:
			tryOpen();
			break;
		case CAMERA_CLOSE:
			// CLOSE is acted on only in OPENED; in the preview or recording states the message is
			// dropped.
			if (currentStatus == STATUS_OPENED) {
				close();
			}
			break;
		case CAMERA_START_PREVIEW:
			// obj carries the preview target, and arg1 and arg2 carry its width and height.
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
		default:
			break;
		}
	}

	/**
	 * Opens only from CLOSED and waits until the device callback has answered. A failure is
	 * reported as state 20.
	 */
	private boolean tryOpen() {
		if (currentStatus != STATUS_CLOSED || currentCamera2Id == null) {
			return false;
		}
		try {
			// Blocks this looper thread if the permit from an earlier open is still held.
			mCameraOpenCloseLock.acquire();
			cameraManager.openCamera(currentCamera2Id, new CameraDeviceStateCallback(this), this);
			return true;
		} catch (CameraAccessException | SecurityException | InterruptedException e) {
			// openCamera threw, so no device callback will come to give the permit back.
			mCameraOpenCloseLock.release();
			Log.e(TAG, "Camera open error" + e);
			if (cameraEventListener != null) {
				cameraEventListener.onStateChanged(currentCameraId, 20);
			}
			return false;
		}
	}

	private void switchCameraFrontOrBack() {
		// Switching needs both a front and a back camera; otherwise nothing happens.
		if (frontCameraId == null || backCameraId == null) {
			return;
		}
		// tryOpen below only proceeds if this close left the status CLOSED, which close() does
		// only when a device was open.
		close();
		currentCamera2Id = currentCamera2Id.equals(frontCameraId) ? backCameraId : frontCameraId;
		currentCameraId = toCameraId(currentCamera2Id);
		tryOpen();
	}

	@Override
	protected void startPreview(Object preview, int width, int height) {
		if (currentStatus != STATUS_OPENED || currentCameraDevice == null) {
			return;
		}
		if (preview instanceof SurfaceTexture) {
			((SurfaceTexture) preview).setDefaultBufferSize(width, height);
			// Releases the previous surface only if it was built from a texture; the holder's own
			// surface is not released here.
			if (previewSurface != null && (holder == null || previewSurface != holder.getSurface())) {
				previewSurface.release();
			}
			previewSurface = new Surface((SurfaceTexture) preview);
		} else if (preview instanceof SurfaceHolder) {
			holder = (SurfaceHolder) preview;
			previewWidth = width;
			previewHeight = height;
			// Posted to the main looper rather than run on this thread.
			new Handler(Looper.getMainLooper()).post(new FixedSizeRunnable(this));
			previewSurface = holder.getSurface();
		} else {
			Log.e(TAG, "cannot startPreview in " + currentStatus + ", preview is " + preview);
			return;
		}
		// Replaces any current session; the status is not changed here.
		createSession(Collections.singletonList(previewSurface), new PreviewSessionCallback(this));
	}

	@Override
	protected void startRecording(Object callback) {
		// Recording starts only from PREVIEWED and only with a FrameCallback.
		if (currentStatus != STATUS_PREVIEWED || !(callback instanceof FrameCallback)) {
			Log.e(TAG, "cannot startRecording in " + currentStatus + ", preview callback is " + callback);
			return;
		}
		Size size = findCaptureSize();
		if (size == null) {
			return;
		}
		FrameCallback frameCallback = (FrameCallback) callback;
		// The callback learns the frame size before any image arrives.
		frameCallback.setSize(size.getWidth(), size.getHeight());
		// The reader holds at most 2 images at a time.
		imageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
		imageReader.setOnImageAvailableListener(new ImageAvailableListener(this, frameCallback), this);
		// The new session reuses the current preview surface alongside the reader's surface.
		createSession(Arrays.asList(previewSurface, imageReader.getSurface()), new RecordingSessionCallback(this));
	}

	/**
	 * The largest YUV size with the default capture size's aspect ratio and no larger than it;
	 * else the smallest size offered.
	 */
	private Size findCaptureSize() {
		try {
			StreamConfigurationMap map = cameraManager.getCameraCharacteristics(currentCamera2Id)
					.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
			if (map == null) {
				return null;
			}
			List<Size> sizes = Arrays.asList(map.getOutputSizes(ImageFormat.YUV_420_888));
			List<Size> fitting = new ArrayList<>(Collections2.filter(sizes,
					new AspectRatioFilter(this, new Point(DEFAULT_CAPTURE_SIZE))));
			Camera2SizeComparator comparator = new Camera2SizeComparator(this);
			if (!fitting.isEmpty()) {
				// Takes the largest of the sizes that match the aspect ratio, by the comparator's
				// order.
				return Collections.max(fitting, comparator);
			}
			// Collections.min throws on an empty list, so no offered YUV sizes gives null and
			// recording does not start.
			return sizes.isEmpty() ? null : Collections.min(sizes, comparator);
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "findCaptureSize: " + e);
			return null;
		}
	}

	private void createSession(List<Surface> surfaces, CameraCaptureSession.StateCallback callback) {
		try {
			// The old session is closed before the new one is requested.
			closeSession();
			currentCameraDevice.createCaptureSession(surfaces, callback, this);
		} catch (CameraAccessException | RuntimeException e) {
			Log.e(TAG, "createCaptureSession: " + e);
			if (cameraEventListener != null) {
				// If the session cannot be created, the listener gets state 1 and the status is
				// left as it was.
				cameraEventListener.onStateChanged(currentCameraId, 1);
			}
		}
	}

	private void closeSession() {
		if (captureSession != null) {
			captureSession.close();
			captureSession = null;
		}
	}

	private void closeReader() {
		if (imageReader != null) {
			imageReader.close();
			imageReader = null;
		}
	}

	@Override
	protected void stopRecording() {
		if (currentStatus != STATUS_RECORDING) {
			return;
		}
		// The reader goes first, so the rebuilt session carries only the preview surface.
		closeReader();
		createSession(Collections.singletonList(previewSurface), new PreviewSessionCallback(this));
	}

	@Override
	protected void stopPreview() {
		if (currentStatus != STATUS_PREVIEWED) {
			return;
		}
		closeSession();
		// Set here directly, since closing the session leaves the device open. The listener still
		// receives onCameraClosed.
		currentStatus = STATUS_OPENED;
		if (cameraEventListener != null) {
			cameraEventListener.onCameraClosed(currentCameraId);
		}
	}

	@Override
	protected void close() {
		closeSession();
		closeReader();
		if (currentCameraDevice != null) {
			currentCameraDevice.close();
			currentCameraDevice = null;
			// The status and the listener change only when a device was actually open.
			currentStatus = STATUS_CLOSED;
			if (cameraEventListener != null) {
				cameraEventListener.onCameraClosed(currentCameraId);
			}
		}
	}
}
