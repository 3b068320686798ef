/*
 * Unmute-all button handler: it calls the listener's onUnmuteAll when a listener is set, then
 * always closes the dialog.
 */
package frtc.sdk.ui.call;

import android.view.View;

class UnmuteAllConfirmListener implements View.OnClickListener {
    final UnmuteAllDialog dialog;

    UnmuteAllConfirmListener(UnmuteAllDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.listener.onUnmuteAll();
        }

        dialog.dismiss();
    }
}
