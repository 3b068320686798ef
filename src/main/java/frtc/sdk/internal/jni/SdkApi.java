/*
 * Base for the Java side of the native SDK bridge. It declares the natives start, stop, java2sdk
 * and setCodecType beside abstract wrappers that SdkApiImpl fills in. setCodec is the public route
 * to setCodecType.
 */
package frtc.sdk.internal.jni;

public abstract class SdkApi implements SdkContract {

    public void setCodec(int codec) {
        setCodecType(codec);
    }

    private native void setCodecType(int n);

    public abstract String getDeviceModel();

    //SDK调用java代码
    public abstract String sdk2java(String func, String param);

    public native String start(String param);

    public abstract String startSdk(String param);

    // 封装SDK操作
    public abstract String send(String func, String param);

    //java代码调用sdk
    public native String java2sdk(String func, String param);

    public native String stop(String server);

    public abstract String stopSdk(String server);

}
