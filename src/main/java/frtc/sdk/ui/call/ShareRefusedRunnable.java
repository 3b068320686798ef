/*
 * Runnable for a refused share. It logs the activity's sharing flag and share state, then calls
 * stopShare only if sharing is still on, so it does nothing once sharing has already ended.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;

class ShareRefusedRunnable implements Runnable {
    final ShareController outer;

    ShareRefusedRunnable(ShareController outer2) {
        outer = outer2;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "share content onRefused:" + outer.activity.sharing + "," + CallActivity.shareState(outer.activity));
        if (outer.activity.sharing) {
            outer.activity.stopShare();
        }
    }
}
