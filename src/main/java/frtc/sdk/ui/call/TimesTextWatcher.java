package frtc.sdk.ui.call;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.toast.ToastHelper;

/**
 * Shows a toast when the typed repeat count is not a number from 1 to 999; the input itself is
 * never blocked, and an empty field is left to confirm.
 */
class TimesTextWatcher implements TextWatcher {
    final CallOverlayDialog owner;

    TimesTextWatcher(CallOverlayDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.isEmpty()) {
            return;
        }
        int times;
        try {
            times = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            times = 0;
        }
        if (times < 1 || times > 999) {
            ToastHelper.show(owner.mContext, owner.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
