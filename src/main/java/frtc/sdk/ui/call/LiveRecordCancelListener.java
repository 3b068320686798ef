/*
 * On click, passes the cancellation to the dialog's callback if one is set, then dismisses the
 * dialog either way.
 */
package frtc.sdk.ui.call;

import android.view.View;

class LiveRecordCancelListener implements View.OnClickListener {
    final LiveRecordDialog dialog;

    LiveRecordCancelListener(LiveRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (dialog.callback != null) {
            dialog.callback.onCancel();
        }
        dialog.dismiss();
    }
}
