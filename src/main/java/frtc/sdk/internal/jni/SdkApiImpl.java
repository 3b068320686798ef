/*
 * Concrete bridge between Java and the native libraries. Outgoing send, startSdk and stopSdk
 * forward straight to the inherited natives. Incoming sdk2java calls go to the CallService given
 * at construction, and its string reply is returned to the native caller.
 */
package frtc.sdk.internal.jni;

import android.os.Build;

import frtc.sdk.internal.service.CallService;
import frtc.sdk.log.Log;

public class SdkApiImpl extends SdkApi {
    private CallService observer;

    static {
        System.loadLibrary("xml2");
        System.loadLibrary("crypto");
        System.loadLibrary("ssl");
        System.loadLibrary("sdk");
    }

    public SdkApiImpl(CallService service) {
        this.observer = service;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    // SDK调用java代码
    @Override
    public String sdk2java(String func, String param) {
        if (!func.equals("onTempertureCheckNotify") && !func.equals("onLogUploadServerNotify")) {
            param.contains("eap_802_1x");
        }
        // A null observer and a Throwable from the service both give the native caller null,
        // logged under the FrtcSDKHelper tag.
        if (this.observer != null) {
            try {
                return this.observer.callService(func, param);
            } catch (Throwable e) {
                Log.e("FrtcSDKHelper", "sdk message crashed" + e);
                return null;
            }
        }
        Log.e("FrtcSDKHelper", "observer is null");
        return null;
    }

    // java代码调用SDK
    @Override
    public String send(String func, String param) {
        if (param != null) {
            param.contains("eap_802_1x");
        }
        return this.java2sdk(func, param);
    }

    @Override
    public String startSdk(String server) {
        return this.start(server);
    }

    @Override
    public String stopSdk(String server) {
        return this.stop(server);
    }

}
