/*
 * Java face of a native OpenGL ES 2 renderer whose drawing methods are all native. The static
 * block calls jniInit once when the class is initialized, before any instance method can run.
 */
package frtc.sdk.internal.jni;

import java.nio.ByteBuffer;

public class OpenGLES2RendererHelper {
    private int nativeObject = 0;
    private String dumpFilePath = null;

    public native boolean init();

    public native boolean draw(String clientId, int width, int height);

    public native boolean drawData(byte[] buffer, int width, int height, int pixelWidth, int colorFormat);

    public native boolean drawDataDirect(ByteBuffer buffer, int width, int height, int pixelWidth, int colorFormat);

    public native void uninit();

    public void setDumpFilePath(String path) {
        this.dumpFilePath = path;
    }

    static {
        OpenGLES2RendererHelper.jniInit();
    }

    public static native void jniInit();
}
