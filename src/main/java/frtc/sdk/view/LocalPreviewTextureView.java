/*
 * Draws video into a GL texture view through a native renderer helper, and chooses the source on
 * each frame. In the default mode it draws the frame registered under sourceID, but only once that
 * id is set and the view is visible. In callback mode it either draws the raw buffer held by a
 * FrameCallback or asks a PreviewDataStub for preview data. Setters switch the mode flags and
 * identifiers between frames. An EGL factory supplies OpenGL ES 2 contexts, and the renderer is
 * created once, in the constructor.
 */
package frtc.sdk.view;

import android.content.Context;
import android.os.Environment;

import java.nio.ByteBuffer;

import frtc.sdk.internal.camera.FrameCallback;
import frtc.sdk.internal.camera.PreviewDataStub;
import frtc.sdk.internal.jni.OpenGLES2RendererHelper;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class LocalPreviewTextureView extends GLTextureView {

    private String className = getClass().getSimpleName();
    private OpenGLES2RendererHelper rendererHelper = new OpenGLES2RendererHelper();
    /**
     * Read by onDrawFrame; the default path draws nothing until sourceID is non-null and visible
     * is true.
     */
    private volatile String uuid;
    private volatile String sourceID;
    private volatile boolean visible;
    private PreviewDataStub callback;
    /**
     * False means onDrawFrame draws by sourceID; true means one of the two callback paths is used
     * instead.
     */
    private boolean callbackMode = false;
    private FrameCallback localPreviewCallback;
    /**
     * Only checked while callbackMode is true; when set, the FrameCallback buffer is drawn instead
     * of the PreviewDataStub path.
     */
    private boolean localPreviewCallbackMode = false;

    public LocalPreviewTextureView(Context context) {
        super(context);
        initGl();
    }

    private void initGl() {
        // Supplies OpenGL ES 2 contexts through EglContextFactory, matching the client version
        // requested on the next line.
        setEGLContextFactory(new EglContextFactory());
        setEGLContextClientVersion(2);
        setRenderer(new GLTextureView.Renderer() {
            // Surface size saved in onSurfaceChanged and passed to every draw call as the output
            // dimensions; both stay 0 until the first change.
            int width, height;

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // The helper is given a dump path in the external storage root before init, so it
                // knows the path from the start.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                rendererHelper.setDumpFilePath(savePath + "/dumpNV12.yuv");
                rendererHelper.init();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int w, int h) {
                width = w;
                height = h;
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                if (!callbackMode) {
                    if (sourceID != null && visible) {
                        rendererHelper.draw(sourceID, width, height);
                    }
                } else {
                    // 获取回调原始数据
                    if (localPreviewCallbackMode) {
                        // Each frame requires a non-null callback, a non-null buffer and
                        // visibility; the frame's own width and height are passed together with
                        // the surface size.
                        if (localPreviewCallback != null && localPreviewCallback.getBuffer() != null && visible) {
                            int w = localPreviewCallback.getWidth();
                            int h = localPreviewCallback.getHeight();
                            ByteBuffer byteBuffer = localPreviewCallback.getBuffer();
                            rendererHelper.drawDataDirect(byteBuffer, w, h, width, height);
                        }
                    } else {
                        // Requires setCallback to have been called, or this throws
                        // NullPointerException while in this mode; the returned data is not used
                        // here.
                        callback.getPreviewData();
                    }
                }
            }
        });

        // render only when requested
        setRenderMode(0);
    }

    public void setCallback(PreviewDataStub callback) {
        this.callback = callback;
    }

    public void setCallbackMode(boolean callbackMode) {
        this.callbackMode = callbackMode;
    }

    public void setLocalPreviewCallback(FrameCallback localPreviewCallback) {
        this.localPreviewCallback = localPreviewCallback;
    }

    public void setLocalPreviewCallbackMode(boolean localPreviewCallbackMode) {
        this.localPreviewCallbackMode = localPreviewCallbackMode;
    }

    public String getSourceID() {
        return sourceID;
    }

    public void setSourceID(String sourceID) {
        this.sourceID = sourceID;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only stores the flag; because rendering is on demand, the change shows at the next requested
     * frame.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    private static class EglContextFactory implements GLTextureView.EGLContextFactory {
        /**
         * EGL attribute key for the requested client API version, paired with the value 2 in the
         * attribute list.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            // The attribute list is key-value pairs ended by EGL_NONE; EGL_NO_CONTEXT means the
            // new context shares objects with no other context.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
        }

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            egl.eglDestroyContext(display, context);
        }
    }

}
