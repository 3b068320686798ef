package frtc.sdk.ui.call;

import android.app.Activity;
import android.content.Intent;

import frtc.sdk.ui.main.ConfirmDialogListener;

class ReturnResultCallback implements ConfirmDialogListener {
    final CallActivity activity;
    final int extraValue;

    ReturnResultCallback(CallActivity activity2, int i) {
        activity = activity2;
        extraValue = i;
    }

    @Override
    public void onConfirm() {
        Intent intent = new Intent();
        intent.putExtra(CallActivity.EXTRA_RESULT, extraValue);
        // The result is set before the call finishes, because a result set after the activity
        // finishes never reaches the caller.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finishCall();
    }

    @Override
    public void onCancel() {
    }
}
