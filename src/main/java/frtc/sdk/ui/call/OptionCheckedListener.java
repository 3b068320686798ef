package frtc.sdk.ui.call;

import android.widget.CompoundButton;

/**
 * Passes each checked-state change straight to OverlayMessageDialog.access$9700 with the new
 * value.
 */
class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final OverlayMessageDialog owner;

    OptionCheckedListener(OverlayMessageDialog dialog) {
        this.owner=dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        OverlayMessageDialog.access$9700(this.owner, isChecked);
    }
}
