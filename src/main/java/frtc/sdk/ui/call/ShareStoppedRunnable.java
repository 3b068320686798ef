/*
 * Reacts to shared content stopping: it logs the activity's sharingContent flag and share state,
 * then calls stopShareContent() only while sharingContent is still true.
 */
package frtc.sdk.ui.call;

import frtc.sdk.log.Log;

class ShareStoppedRunnable implements Runnable {

    final ShareController holder;

    ShareStoppedRunnable(final ShareController holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        Log.d(CallActivity.TAG, "share content onStopped:" + holder.activity.sharingContent + "," + CallActivity.shareState(holder.activity));
        if (holder.activity.sharingContent) {
            holder.activity.stopShareContent();
        }
    }
}
