/*
 * A callback that calls the activity's post-confirm handler on confirm and does nothing on cancel.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class PostCallback implements CallActivityCallback {
    final CallActivity activity;

    PostCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.handlePostConfirm();
    }

    @Override
    public void onCancel() {
    }
}
