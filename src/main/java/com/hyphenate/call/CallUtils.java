/*
 * Starts calls by two routes: one-to-one audio and video calls go through FrtcUtils when
 * FrtcClient reports support, and through CallClient.makeCall otherwise. Room calls always use
 * CallClient, and each method passes its own integer type code. isInCalling checks only
 * CallClient's session.
 */
package com.hyphenate.call;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.EMCallBack;
import com.hyphenate.mp.utils.MPLog;

public class CallUtils {

    private static final String TAG = "CallUtils";

    public static void makeSingleAudioCall(String userName, boolean showCallInfo) {
        if (FrtcClient.getInstance().isSupport()) {
            // This route ignores showCallInfo. The callback only logs the outcome, so the caller
            // never learns of a failure.
            FrtcUtils.makeCallAudio(userName, new EMCallBack() {
                @Override
                public void onSuccess() {
                    MPLog.d(TAG, "makeSingleAudioCall success");
                }

                @Override
                public void onError(int code, String error) {
                    MPLog.e(TAG, "makeSingleAudioCall onError:" + error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            // The fallback passes type 0 and null as the third argument.
            CallClient.getInstance().makeCall(userName, 0, null, showCallInfo);
        }
    }

    public static void makeSingleVideoCall(String userName, boolean showCallInfo) {
        if (FrtcClient.getInstance().isSupport()) {
            FrtcUtils.makeCallVideo(userName, new EMCallBack() {
                @Override
                public void onSuccess() {
                    MPLog.d(TAG, "makeSingleVideoCall success");
                }

                @Override
                public void onError(int code, String error) {
                    MPLog.e(TAG, "makeSingleVideoCall onError:" + error);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } else {
            CallClient.getInstance().makeCall(userName, 1, null, showCallInfo);
        }
    }

    public static void makeMultiVideoCall(String room, boolean showCallInfo) {
        CallClient.getInstance().makeCall(room, 2, null, showCallInfo);
    }

    public static void makeMCUMultiVideoCall(String room, String nick) {
        // Passes nick in the slot the other calls leave null, and always passes false for
        // showCallInfo.
        CallClient.getInstance().makeCall(room, 3, nick, false);
    }

    public static boolean isInCalling() {
        // Calls started through FrtcUtils are not seen by this check.
        return CallClient.getInstance().getCallSession() != null;
    }
}
