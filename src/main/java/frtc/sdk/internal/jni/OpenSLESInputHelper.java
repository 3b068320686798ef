/*
 * Native start, stop and mute controls; jniInit runs once at class initialization.
 */
package frtc.sdk.internal.jni;

public class OpenSLESInputHelper {
    static {
        jniInit();
    }

    public native boolean start(String name);

    public native boolean stop();

    public native boolean setMute(boolean mute);

    public static native void jniInit();

}
