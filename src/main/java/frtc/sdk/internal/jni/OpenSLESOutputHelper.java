/*
 * Native start and stop controls; jniInit runs once at class initialization.
 */
package frtc.sdk.internal.jni;

public class OpenSLESOutputHelper {
    static {
        jniInit();
    }

    public native boolean start(String name);

    public native boolean stop();

    public static native void jniInit();
}
