/*
 * Confirm-dialog callback that ends the call through the activity's finishCall on confirm; its
 * cancel callback is empty, so the call keeps running.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

class CallExitConfirmListener implements ConfirmDialogListener {
    final CallActivity activity;

    CallExitConfirmListener(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onConfirm() {
        activity.finishCall();
    }

    @Override
    public void onCancel() {
    }
}
