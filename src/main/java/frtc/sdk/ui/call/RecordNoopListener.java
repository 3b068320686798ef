/*
 * Recording confirm-dialog listener with empty confirm and cancel callbacks, so neither button
 * acts on the activity.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

class RecordNoopListener implements ConfirmDialogListener {
    final CallActivity activity;

    RecordNoopListener(CallActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }
}
