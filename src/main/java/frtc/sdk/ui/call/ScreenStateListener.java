/*
 * Screen power callbacks for the call activity. Screen on is only logged and user present is
 * ignored.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;
import frtc.sdk.ui.call.ScreenListener.ScreenStateCallback;

class ScreenStateListener implements ScreenStateCallback {
    final CallActivity activity;

    ScreenStateListener(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onScreenOn() {
        Log.d(CallActivity.TAG, "onScreenOn:");
    }

    @Override
    public void onUserPresent() {
    }

    @Override
    public void onScreenOff() {
        Log.d(CallActivity.TAG, "onScreenOff:");
        // Screen off calls handleScreenOff only while the activity's sharing flag is set;
        // otherwise it is only logged.
        if (activity.sharing) {
            activity.handleScreenOff();
        }
    }
}
