/*
 * A callback whose confirm and cancel both return without doing anything.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class EmptyCallback implements CallActivityCallback {
    final CallActivity activity;

    EmptyCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
