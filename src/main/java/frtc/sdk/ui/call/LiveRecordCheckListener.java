/*
 * Receives check changes from the dialog's check box and sets the button to the state it reported.
 */
package frtc.sdk.ui.call;

import android.widget.CompoundButton;

class LiveRecordCheckListener implements CompoundButton.OnCheckedChangeListener {
    final LiveRecordDialog dialog;

    LiveRecordCheckListener(LiveRecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        buttonView.setChecked(isChecked);
    }
}
