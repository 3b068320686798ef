/*
 * Copies the allow-unmute switch's new state into the mute-all dialog's allowUnmute field each
 * time the switch changes.
 */
package frtc.sdk.ui.call;

import android.widget.CompoundButton;

class MuteAllCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MuteAllDialog dialog;

    MuteAllCheckedListener(MuteAllDialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        buttonView.setChecked(isChecked);
        dialog.allowUnmute = isChecked;
    }
}
