/*
 * Click handler for the mute-all dialog's cancel button: it closes the dialog without notifying
 * its listener.
 */
package frtc.sdk.ui.call;

import android.view.View;

class MuteAllCancelListener implements View.OnClickListener {
    final MuteAllDialog dialog;

    MuteAllCancelListener(MuteAllDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        MuteAllCancelListener.this.dialog.dismiss();
    }
}
