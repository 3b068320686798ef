/*
 * Confirm-dialog callback that ends the call through the activity's finishCall when the user
 * confirms; cancelling does nothing and the call goes on.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

class CallEndConfirmListener implements ConfirmDialogListener {
    final CallActivity activity;

    CallEndConfirmListener(CallActivity activity2) {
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
