/*
 * Runs an OpenGL ES renderer against a TextureView's SurfaceTexture on a private thread started
 * when the texture becomes available. Each texture gets a new GLThread, which sets up EGL, calls
 * onSurfaceCreated, and then loops: it waits on its own monitor in on-demand mode, reports size
 * changes, draws, and swaps. The UI thread reaches the loop only through the synchronized
 * requestRender, resize and finish methods, which set flags and notify. When the texture is
 * destroyed, the view tells the thread to finish and waits for it to tear down EGL.
 */
package frtc.sdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import frtc.sdk.log.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A TextureView that renders with OpenGL ES on its own thread, in the manner of GLSurfaceView:
 * the renderer is told when the surface is created and resized, and draws a frame on each
 * request (render mode 0) or continuously (render mode 1).
 */
public class GLTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    private static final String TAG = "GLTextureView";
    /**
     * Requested in the config attributes so the chosen config can render with OpenGL ES 2.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    /**
     * Draws into the view on the GL thread.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);
    }

    /**
     * Makes and destroys the EGL context the renderer draws with.
     */
    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    private EGLContextFactory contextFactory;
    /**
     * Used only when no context factory is set; it goes into the attribute list for
     * eglCreateContext.
     */
    private int clientVersion = 2;
    private Renderer renderer;
    /**
     * Volatile because the GL thread reads it in its wait condition while the UI thread may change
     * it.
     */
    private volatile int renderMode = RENDERMODE_CONTINUOUSLY;
    private GLThread glThread;

    public GLTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        this.contextFactory = factory;
    }

    public void setEGLContextClientVersion(int version) {
        this.clientVersion = version;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
        // Waking the thread matters when switching from on-demand to continuous mode, because a
        // waiting thread would otherwise keep waiting.
        requestRender();
    }

    /**
     * Asks the GL thread for one frame.
     */
    public void requestRender() {
        GLThread thread = glThread;
        if (thread != null) {
            thread.requestRender();
        }
    }

    /**
     * Draws the view again.
     */
    public void refresh() {
        requestRender();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // With no renderer set by now, no GL thread exists for this texture, so requestRender and
        // resizes do nothing until a new texture becomes available.
        if (renderer == null) {
            return;
        }
        glThread = new GLThread(surface, width, height);
        glThread.start();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        GLThread thread = glThread;
        if (thread != null) {
            thread.resize(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GLThread thread = glThread;
        // Cleared before the thread is stopped, so calls arriving after this point find no thread
        // to signal.
        glThread = null;
        if (thread != null) {
            thread.finish();
            try {
                // Blocks the UI thread until the GL thread has run its finally block. The EGL
                // surface is therefore destroyed before returning true lets the TextureView
                // release the SurfaceTexture.
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private class GLThread extends Thread {
        private final SurfaceTexture surfaceTexture;
        private int width;
        private int height;
        /**
         * Both flags start true, so the first loop pass calls onSurfaceChanged with the initial
         * size and draws one frame even without a request.
         */
        private boolean sizeChanged = true;
        private boolean renderRequested = true;
        private boolean finished;

        GLThread(SurfaceTexture surfaceTexture, int width, int height) {
            super("GLTextureView");
            this.surfaceTexture = surfaceTexture;
            this.width = width;
            this.height = height;
        }

        synchronized void requestRender() {
            renderRequested = true;
            notifyAll();
        }

        synchronized void resize(int width, int height) {
            this.width = width;
            this.height = height;
            sizeChanged = true;
            notifyAll();
        }

        synchronized void finish() {
            finished = true;
            notifyAll();
        }

        @Override
        public void run() {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, new int[2]);
            int[] attribs = {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            // Asks for one config with 8 bits per RGBA channel. If none matches, the display is
            // terminated and the thread ends without ever calling the renderer.
            if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
                Log.e(TAG, "no EGL config");
                egl.eglTerminate(display);
                return;
            }
            EGLConfig config = configs[0];
            // The factory creates the context when one is set, and the same factory destroys it in
            // the finally block.
            EGLContext context = contextFactory != null
                    ? contextFactory.createContext(egl, display, config)
                    : egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
                    new int[]{0x3098, clientVersion, EGL10.EGL_NONE});
            EGLSurface surface = egl.eglCreateWindowSurface(display, config, surfaceTexture, null);
            egl.eglMakeCurrent(display, surface, surface, context);
            GL10 gl = (GL10) context.getGL();
            renderer.onSurfaceCreated(gl, config);
            try {
                while (true) {
                    int w, h;
                    boolean changed;
                    synchronized (this) {
                        // In on-demand mode this waits for a render request, a resize or finish.
                        // In continuous mode the condition is false at once, so frames are drawn
                        // back to back.
                        while (!finished && !renderRequested && !sizeChanged && renderMode == RENDERMODE_WHEN_DIRTY) {
                            wait();
                        }
                        if (finished) {
                            break;
                        }
                        // The flags and size are copied under the lock and the renderer runs
                        // outside it, so UI-thread calls never wait for a draw. Several requests
                        // made before the thread wakes collapse into a single frame.
                        renderRequested = false;
                        changed = sizeChanged;
                        sizeChanged = false;
                        w = width;
                        h = height;
                    }
                    if (changed) {
                        renderer.onSurfaceChanged(gl, w, h);
                    }
                    renderer.onDrawFrame(gl);
                    egl.eglSwapBuffers(display, surface);
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "GL thread interrupted");
            } finally {
                // Runs after both the normal break and an interrupt: it unbinds the context,
                // destroys the surface and context, then terminates the display.
                egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(display, surface);
                if (contextFactory != null) {
                    contextFactory.destroyContext(egl, display, context);
                } else {
                    egl.eglDestroyContext(display, context);
                }
                egl.eglTerminate(display);
            }
        }
    }
}
