/*
 * Keeps the latest render target and its size from both SurfaceTexture and SurfaceHolder lifecycle
 * callbacks, so subclasses read one shared surface field whichever kind of view supplies it.
 * Creation callbacks store the surface, destruction callbacks clear it to null, and size callbacks
 * only update width and height. The camera field holds the shared StandardCameraController
 * instance for subclasses to drive.
 */
package frtc.sdk.view;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import frtc.sdk.internal.camera.StandardCameraController;

/**
 * AbstractVideoCallback implements SurfaceCallback.
 */
public abstract class AbstractVideoCallback implements SurfaceCallback {
    /**
     * 使用volatile修饰surface，多线程共享
     */
    protected volatile Object surface;
    /**
     * Last known size in pixels, set by the texture creation callback and by either size-change
     * callback.
     */
    protected int width;
    protected int height;
    private String tag = getClass().getSimpleName();
    protected StandardCameraController camera = StandardCameraController.getInstance();

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = surfaceTexture;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        this.surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // A holder surface arrives with no size, so width and height keep their previous values
        // until surfaceChanged reports them.
        this.surface = surfaceHolder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        this.surface = null;
    }

    @Override
    public void release() {

    }
}
