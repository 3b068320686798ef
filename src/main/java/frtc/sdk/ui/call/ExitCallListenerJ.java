/*
 * Confirmation callback that ends the call with activity.exitCall() on confirm, while its empty
 * cancel callback leaves everything as it was.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class ExitCallListenerJ implements CallActivityCallback {

    final CallActivity activity;

    ExitCallListenerJ(final CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.exitCall();
    }

    @Override
    public void onCancel() {
    }
}
