/*
 * Confirmation callback where confirming calls activity.continueCall() and cancelling calls
 * activity.exitCall(), so both choices of the prompt act on the call.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class ExitCallListenerLa implements CallActivityCallback {

    final CallActivity activity;

    ExitCallListenerLa(final CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.continueCall();
    }

    @Override
    public void onCancel() {
        activity.exitCall();
    }
}
