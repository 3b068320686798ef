package frtc.sdk.ui.call;

import frtc.sdk.ui.main.ConfirmDialogListener;

/**
 * Confirming the end-meeting question ends the call for everyone; cancelling does nothing.
 */
class EndMeetingConfirmListener implements ConfirmDialogListener {
    final HangUpConfirmDialog dialog;

    EndMeetingConfirmListener(HangUpConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        if (dialog.listener != null) {
            dialog.listener.onCallEnded();
        }
    }

    @Override
    public void onCancel() {
    }
}
