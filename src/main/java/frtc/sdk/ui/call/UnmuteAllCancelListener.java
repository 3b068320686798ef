/*
 * Click handler for the unmute-all dialog's cancel button: it closes the dialog without notifying
 * its listener.
 */
package frtc.sdk.ui.call;

import android.view.View;

class UnmuteAllCancelListener implements View.OnClickListener {
    final UnmuteAllDialog dialog;

    UnmuteAllCancelListener(UnmuteAllDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
