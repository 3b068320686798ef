/*
 * Connects the preview surface held by the AbstractVideoCallback base to the camera controller
 * inherited as camera, and drives that controller through open, preview, recording, reset and
 * shutdown. Surface callbacks from the base class open the camera automatically, and for a
 * SurfaceHolder they also start the preview, unless deferStart is set, in which case the caller
 * must start things explicitly. startPreview sends the inherited surface and size. When the
 * handler class is the Camera2 one and the surface is a SurfaceTexture, it first rotates the
 * TextureView and may swap the requested width and height to match the sensor.
 */
package frtc.sdk.internal.camera;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;

import frtc.sdk.log.Log;
import frtc.sdk.view.AbstractVideoCallback;

public class StandardCameraPreview extends AbstractVideoCallback {
    private final String tag2 = StandardCameraPreview.class.getSimpleName();

    private TextureView textureView;

    private FrameCallback dataSource;

    private Class<? extends BaseCameraHandler> handlerClass = StandardCameraHandler.class;
    private boolean deferStart;

    private Display display;

    /**
     * The controller ignores repeated initialize calls while its thread exists, so whichever of
     * this constructor or initialize runs first decides the handler class, context and listener.
     */
    public StandardCameraPreview(Context context, CameraEventListener cameraErrorListener, Display display) {
        Log.i(tag2, "StandardCameraCallback controller =" + camera);

        if (camera != null)
            camera.initialize(handlerClass, context, cameraErrorListener, display);

        this.display = display;
    }

    public void setDataSource(FrameCallback dataSource) {
        Log.d(tag2, "setDataSource:" + dataSource);
        this.dataSource = dataSource;
    }

    public void openCamera() {
        camera.openCamera();
    }

    public void prepare() {
        camera.prepare();
    }

    public void finish() {
        camera.finish();
    }

    /**
     * Restart order matters: recording stops before the reset, and it restarts only after preview
     * is requested again. All four calls are queued and handled in this order on the controller's
     * thread, and recording restarts only if a data source is set.
     */
    public void restart() {
        stopRecording();
        resetCamera();
        startPreview();
        startRecording();
    }

    public void startPreview() {
        Log.i(tag2, "startPreviewing() previewDisplay = " + surface);

        // Nothing is sent until the base class holds a surface; width and height are the base
        // class's stored surface dimensions.
        if (surface != null) {
            int width = this.width;
            int height = this.height;
            // A SurfaceHolder surface, or any handler class other than the Camera2 one, is passed
            // through with its size unchanged.
            if (StandardCamera2Handler.class == handlerClass && surface instanceof SurfaceTexture) {
                int[] dims = applyTransform(this.width, this.height, camera.getSensorOrientation());
                width = dims[0];
                height = dims[1];
            }

            camera.startPreview(surface, width, height);
        }
    }

    public boolean startRecording() {
        Log.d(tag2, "startRecording:" + dataSource);
        // Returns false and sends nothing when no data source is set, so setDataSource must come
        // first.
        if (dataSource != null) {
            Log.d(tag2, "startRecording:" + dataSource.getStreamId());
            camera.startRecording(dataSource);
            return true;
        }
        return false;
    }

    public void stopPreview() {
        camera.stopPreview();
    }

    public void stopRecording() {
        camera.stopRecording();
    }

    public void resetCamera() {
        camera.resetCamera();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);

        // For a TextureView this callback only opens the camera; startPreview has to be called
        // separately.
        if (!deferStart) {
            camera.openCamera();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

        if (!deferStart) {
            camera.openCamera();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    public void shutdown(boolean... synchronously) {
        // Stop requests for recording and preview are queued before the controller destroys its
        // handler and joins its thread; the base release and the clearing of references come last.
        camera.stopRecording();
        camera.stopPreview();
        camera.shutdown(synchronously);

        super.release();
        dataSource = null;
        display = null;
        textureView = null;
    }

    // Rotates the texture view to match the display and returns the preview size to request.
    private int[] applyTransform(int width, int height, int sensorOrientation) {
        int[] result = {width, height};

        boolean swappedDimensions;
        // With no TextureView attached, the requested size is returned unchanged and no matrix is
        // set.
        if (this.textureView == null)
            return result;

        // swappedDimensions is true when display rotation and sensor orientation differ by 90
        // degrees. Example: for 1280x720 at ROTATION_0 with a 90 sensor it is true, previewWidth
        // is 1280, previewHeight is 720 and the result is {720, 1280}. With a 0 sensor it is false
        // and the result is {1280, 720}.
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                swappedDimensions = sensorOrientation == 0 || sensorOrientation == 180;
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                swappedDimensions = sensorOrientation == 90 || sensorOrientation == 270;
                break;
            default:
                Log.e(tag2, "Display rotation is invalid: " + display.getRotation());
                swappedDimensions = false;
        }

        int previewWidth, previewHeight;
        if (swappedDimensions) {
            previewWidth = width;
            previewHeight = height;
        } else {
            previewWidth = height;
            previewHeight = width;
        }

        int rotation = display.getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, width, height);
        RectF bufferRect = new RectF(0, 0, previewWidth, previewHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // At 90 or 270 the buffer rect is centered on the view, mapped to fill it, and scaled up
        // so it covers the view. It is then rotated by 90*(rotation-2), which is -90 degrees for
        // ROTATION_90 (value 1) and 90 degrees for ROTATION_270 (value 3).
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) height / previewWidth, (float) width / previewHeight);
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (Surface.ROTATION_180 == rotation) {
            // An upside-down display needs only a 180 degree turn about the center, and ROTATION_0
            // keeps the identity matrix.
            matrix.postRotate(180, centerX, centerY);
        }

        textureView.setTransform(matrix);

        result[0] = previewHeight;
        result[1] = previewWidth;

        return result;
    }

    /**
     * Must be set before the surface callbacks fire to stop them from opening the camera
     * automatically.
     */
    public void setDeferStart(boolean deferStart) {
        this.deferStart = deferStart;
    }

    public void setCameraIndex(int index) {
        if (camera != null)
            camera.setCameraIndex(index);
    }

    public void initialize(Context context, CameraEventListener cameraErrorListener, Display display, boolean deferStart) {
        this.display = display;
        camera.initialize(handlerClass, context, cameraErrorListener, display);
        this.deferStart = deferStart;

        // Unlike the constructor, this opens the camera at once when not deferred, without waiting
        // for a surface.
        if (!deferStart) {
            camera.openCamera();
        }
    }

    public void close() {
        // Queues a close and cancels a still-pending open, while the controller and its thread
        // stay alive for a later openCamera.
        camera.closeCamera();
    }
}
