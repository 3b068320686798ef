/*
 * Confirm-dialog callback that calls the activity's finishCall when the user confirms leaving; on
 * cancel nothing happens and the call stays up.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

class CallLeaveConfirmListener implements ConfirmDialogListener {
    final CallActivity activity;

    CallLeaveConfirmListener(CallActivity activity2) {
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
