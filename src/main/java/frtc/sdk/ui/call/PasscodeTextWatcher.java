package frtc.sdk.ui.call;

import android.text.Editable;
import android.text.TextWatcher;

class PasscodeTextWatcher implements TextWatcher {
    final MeetingPasscodeFragment fragment;

    PasscodeTextWatcher(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean z = true;
        String obj = this.fragment.passwordInput.getText().toString();
        this.fragment.clearButton.setVisibility(obj.length() > 0 ? 0 : 8);
        if (obj.length() <= 0) {
            z = false;
        }
        this.fragment.editTypeCheckBox.setVisibility(z ? 0 : 8);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
