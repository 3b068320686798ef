/*
 * Base screen for typing a four-digit passcode. onCreate loads the keyboard layout, shows the
 * optional "message" extra, and watches the field so that the subclass's onPinLockInserted runs
 * each time the text reaches PASSCODE_LENGTH characters. A subclass reports the outcome in one of
 * two ways. authenticationSucceeded returns RESULT_OK and closes the screen. authenticationFailed
 * clears the field and shows the error line. onPause cancels any pending fingerprint signal held
 * in mCancel.
 */
package com.easemob.passcodelock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * 4 位数字密码输入页的基类：输满 4 位时回调 onPinLockInserted()
 */
public abstract class AbstractPasscodeKeyboardActivity extends AppCompatActivity {

    /**
     * afterTextChanged compares with ==, so the callback fires at exactly this length, for example
     * on the fourth digit typed.
     */
    public static final int PASSCODE_LENGTH = 4;

    protected EditText mPinCodeField;
    protected TextView tvMessage;
    protected TextView tvError;
    protected FingerprintManagerCompat mFingerprintManager;
    protected CancellationSignal mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_keyboard);
        tvMessage = findViewById(R.id.tv_passcode_message);
        tvError = findViewById(R.id.tv_passcode_error);
        mPinCodeField = findViewById(R.id.et_pin_code);
        // Without a "message" extra, the text set in the layout stays.
        String message = getIntent().getStringExtra("message");
        if (message != null) {
            tvMessage.setText(message);
        }
        mFingerprintManager = FingerprintManagerCompat.from(this);
        mPinCodeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Subclasses clear the field inside the callback, and that setText("") runs this
                // watcher again with length 0, which does nothing.
                if (s.length() == PASSCODE_LENGTH) {
                    onPinLockInserted();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling on pause stops a pending fingerprint scan from outliving the visible screen.
        // The field is then nulled so a second pause does not cancel it again.
        if (mCancel != null) {
            mCancel.cancel();
            mCancel = null;
        }
    }

    /**
     * This is null until AppLockManager.enableAppLock has run.
     */
    protected AppLock getAppLock() {
        return AppLockManager.getInstance().getAppLock();
    }

    protected void authenticationSucceeded() {
        setResult(RESULT_OK);
        finish();
    }

    protected void authenticationFailed() {
        // Clearing the field makes the next four digits a new attempt, and the watcher sees length
        // 0 and does not fire.
        mPinCodeField.setText("");
        showPasswordError();
    }

    protected void showPasswordError() {
        tvError.setText(R.string.passcode_wrong_passcode);
        tvError.setVisibility(View.VISIBLE);
    }

    /** The field holds PASSCODE_LENGTH digits. */
    protected abstract void onPinLockInserted();

    /** No fingerprint on this screen unless a subclass listens for one. */
    protected FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() {
        return null;
    }
}
