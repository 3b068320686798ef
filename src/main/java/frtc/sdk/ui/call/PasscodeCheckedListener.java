/*
 * Toggles how the fragment's passcode field shows its text. Checked installs
 * HideReturnsTransformationMethod, so characters appear as typed; unchecked restores
 * PasswordTransformationMethod masking.
 */
package frtc.sdk.ui.call;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

import frtc.sdk.log.Log;

class PasscodeCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MeetingPasscodeFragment fragment;

    PasscodeCheckedListener(MeetingPasscodeFragment meetingPasscodeFragment) {
        this.fragment = meetingPasscodeFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        Log.i(MeetingPasscodeFragment.TAG, "editType isChecked = " + z);
        // Both transformation methods come from getInstance singletons, so toggling allocates
        // nothing.
        if (z) {
            this.fragment.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.fragment.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}
