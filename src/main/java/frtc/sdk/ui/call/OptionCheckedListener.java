package frtc.sdk.ui.call;

import android.widget.CompoundButton;

/**
 * Passes each checked-state change straight to the dialog's setRepeatVisible with the new
 * value.
 */
class OptionCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CallOverlayDialog owner;

    OptionCheckedListener(CallOverlayDialog dialog) {
        this.owner=dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.setRepeatVisible(isChecked);
    }
}
