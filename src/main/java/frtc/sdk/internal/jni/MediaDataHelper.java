/*
 * Static native entry points that move video frames and audio samples between Java and the native
 * layer, keyed by a name string. Video can be passed as a ByteBuffer or as a byte array.
 */
package frtc.sdk.internal.jni;

import java.nio.ByteBuffer;

public class MediaDataHelper {

    // return True for success and False for failure
    public static native boolean putVideoDataDirect(String name, ByteBuffer data, int offset, int size, int width, int height, int colorFormat);

    public static native boolean putVideoData(String name, byte[] data, int offset, int size, int width, int height, int colorFormat);

    public static native boolean putAudioData(String name, byte[] data, int size, int sampleRate);

    public static native boolean getAudioData(String name, byte[] data, int size, int sampleRate, int channelCount);

}
