/*
 * Clears the passcode fragment's password input on every click by replacing its text with an empty
 * string.
 */
package frtc.sdk.ui.call;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final MeetingPasscodeFragment fragment;

    ClearTextClickListener(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment=meetingPasscodeFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.passwordInput.setText("");
    }
}
