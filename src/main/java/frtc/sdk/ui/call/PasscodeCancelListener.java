/*
 * Cancel-button handler for MeetingPasscodeFragment. It logs the click and passes index 1 to
 * onIndexSelected on the fragment's listener, which must already be set.
 */
package frtc.sdk.ui.call;

import android.view.View;

import frtc.sdk.log.Log;

class PasscodeCancelListener implements View.OnClickListener {
    final MeetingPasscodeFragment fragment;

    PasscodeCancelListener(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void onClick(View view) {
        Log.i(MeetingPasscodeFragment.TAG, "onClick cancel button");
        this.fragment.listener.onIndexSelected(1);
    }
}
