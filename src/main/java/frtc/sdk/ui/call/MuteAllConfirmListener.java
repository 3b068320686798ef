/*
 * Mute-all button handler: it reads the switch, stores the value in allowUnmute and passes it to
 * the listener's onMuteAll. The dialog closes even when no listener is set.
 */
package frtc.sdk.ui.call;

import android.view.View;

class MuteAllConfirmListener implements View.OnClickListener {
    final MuteAllDialog dialog;

    MuteAllConfirmListener(MuteAllDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (dialog.listener != null) {
            dialog.allowUnmute = dialog.allowUnmuteSwitch.isChecked();
            dialog.listener.onMuteAll( dialog.allowUnmute);
        }

        dialog.dismiss();
    }
}
