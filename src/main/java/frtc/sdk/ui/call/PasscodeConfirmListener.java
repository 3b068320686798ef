package frtc.sdk.ui.call;

import android.view.View;

class PasscodeConfirmListener implements View.OnClickListener {
    final MeetingPasscodeFragment fragment;

    PasscodeConfirmListener(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void onClick(View view) {
        // Holds only the fragment and forwards the click to its checkPassword.
        this.fragment.checkPassword();
    }
}
