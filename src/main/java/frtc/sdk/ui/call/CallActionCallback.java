/*
 * Carries a text value into a confirm-style callback: confirming hands that text to the activity's
 * call-action handler, and cancelling does nothing.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class CallActionCallback implements CallActivityCallback {
    final CallActivity activity;
    final String text;

    CallActionCallback(CallActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onConfirm() {
        activity.handleCallAction(text);
    }

    @Override
    public void onCancel() {
    }
}
