/*
 * Rejoin prompt callback that hands the user's choice to the activity's rejoinCall: true on
 * confirm and false on cancel.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

class CallRejoinConfirmListener implements ConfirmDialogListener {
    final CallActivity activity;

    CallRejoinConfirmListener(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onConfirm() {
        // Confirming rejoins; cancelling closes the screen.
        activity.rejoinCall(true);
    }

    @Override
    public void onCancel() {
        activity.rejoinCall(false);
    }
}
