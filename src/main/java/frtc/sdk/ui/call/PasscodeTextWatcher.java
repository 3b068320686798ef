/*
 * After each edit of the passcode field, the clear button and the show-text checkbox are shown
 * when text is present and hidden with GONE when it is empty. Unlike PasscodeFocusListener, focus
 * is not checked here.
 */
package frtc.sdk.ui.call;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasscodeTextWatcher implements TextWatcher {
    final MeetingPasscodeFragment fragment;

    PasscodeTextWatcher(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean z = true;
        String obj = this.fragment.passwordInput.getText().toString();
        this.fragment.clearButton.setVisibility(obj.length() > 0 ? View.VISIBLE : View.GONE);
        if (obj.length() <= 0) {
            z = false;
        }
        this.fragment.editTypeCheckBox.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    /**
     * Only afterTextChanged does work. This callback and onTextChanged exist because TextWatcher
     * requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
