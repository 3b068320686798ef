/*
 * Adapts a dialog's callbacks to the call activity: confirming runs the activity's
 * onDialogConfirmed, while cancelling does nothing.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class CallActivityDialogListener implements CallActivityCallback{
    final CallActivity activity;

    CallActivityDialogListener(CallActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        activity.onDialogConfirmed();
    }
}
