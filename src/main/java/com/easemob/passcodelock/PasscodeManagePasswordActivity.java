/*
 * Runs the passcode keyboard as a small state machine chosen by the "type" extra. Setting a
 * passcode asks for the new code twice. Turning the lock off or changing the code first checks the
 * current code with AppLock.verifyPassword.
 */
package com.easemob.passcodelock;

import android.os.Bundle;
import android.view.View;

/**
 * 设置（type 0）、关闭（type 1）、修改（type 2）安全锁密码
 */
public class PasscodeManagePasswordActivity extends AbstractPasscodeKeyboardActivity {

    public static final int ENABLE_PASSLOCK = 0;
    public static final int DISABLE_PASSLOCK = 1;
    public static final int CHANGE_PASSWORD = 2;

    /**
     * Read from the "type" extra, and a missing extra means ENABLE_PASSLOCK.
     */
    private int type;
    private boolean oldPasscodeVerified;
    private String newPasscode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra("type", ENABLE_PASSLOCK);
        if (type == ENABLE_PASSLOCK) {
            tvMessage.setText(R.string.passcode_enter_new_passcode);
        }
    }

    @Override
    protected void onPinLockInserted() {
        // The text is read before the field is cleared, because setText("") empties it, and
        // clearing readies the field for the next step.
        String passcode = mPinCodeField.getText().toString();
        mPinCodeField.setText("");
        tvError.setVisibility(View.GONE);
        // Example for CHANGE_PASSWORD: 1234 (the current code) is verified, 5678 is kept in
        // newPasscode, and 5678 again saves it. A mismatch resets newPasscode and starts the
        // new-code step over.
        if (type != ENABLE_PASSLOCK && !oldPasscodeVerified) {
            if (!getAppLock().verifyPassword(passcode)) {
                showPasswordError();
            } else if (type == DISABLE_PASSLOCK) {
                getAppLock().setPassword(null);
                authenticationSucceeded();
            } else {
                oldPasscodeVerified = true;
                tvMessage.setText(R.string.passcode_enter_new_passcode);
            }
        } else if (newPasscode == null) {
            newPasscode = passcode;
            tvMessage.setText(R.string.passcode_re_enter_passcode);
        } else if (newPasscode.equals(passcode)) {
            getAppLock().setPassword(passcode);
            authenticationSucceeded();
        } else {
            newPasscode = null;
            tvMessage.setText(R.string.passcode_enter_new_passcode);
            tvError.setText(R.string.passcode_mismatch);
            tvError.setVisibility(View.VISIBLE);
        }
    }
}
