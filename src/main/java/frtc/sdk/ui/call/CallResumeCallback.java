/*
 * Answers the resume prompt: both paths clear the dialog-showing and pending flags, and confirming
 * also resumes the call.
 */
package frtc.sdk.ui.call;

import frtc.sdk.ui.main.CallActivityCallback;

class CallResumeCallback implements CallActivityCallback {
    final CallActivity activity;

    CallResumeCallback(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.resumeDialogShowing = false;
        activity.showResumePrompt = false;
        // showResumePrompt is held false while resumeCall runs and is set back to true afterwards.
        activity.resumeCall();
        activity.showResumePrompt = true;
        activity.resumePending = false;
    }

    @Override
    public void onCancel() {
        activity.resumeDialogShowing = false;
        activity.resumePending = false;
    }
}
