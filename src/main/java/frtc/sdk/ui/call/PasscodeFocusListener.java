/*
 * When the passcode field gains or loses focus, the clear button and the show-text checkbox are
 * shown only if the field has focus and holds text. Otherwise both are hidden with GONE.
 */
package frtc.sdk.ui.call;

import android.view.View;

class PasscodeFocusListener implements View.OnFocusChangeListener {
    final MeetingPasscodeFragment fragment;

    PasscodeFocusListener(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        boolean show;
        String text = this.fragment.passwordInput.getText().toString();
        // Example: gaining focus on an empty field keeps both controls hidden.
        if (z && text.length() > 0) {
            show = true;
        } else {
            show = false;
        }
        this.fragment.clearButton.setVisibility(show ? View.VISIBLE : View.GONE);
        this.fragment.editTypeCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
