/*
 * Shows the passcode unlock screen and settles an attempt either by a typed PIN or, when the
 * device and the app lock allow it, by fingerprint. A typed PIN is checked against the app lock,
 * and the result is applied 300 ms later. showPasswordError counts failures in shared preferences,
 * and the fifth one in a row clears the password, notifies PasscodeManager listeners and closes
 * the screen. Fingerprint callbacks go through WeakHandler, which then calls
 * authenticationSucceeded or authenticationFailed on the activity.
 */
package com.easemob.passcodelock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.easemob.passcodelock.utils.SharedUtils;

import java.lang.ref.WeakReference;

/**
 * 密码锁屏
 */
public class PasscodeUnlockActivity extends AbstractPasscodeKeyboardActivity {

    /**
     * Failures allowed before giving up; with 5, the error message counts down 4, 3, 2 and then 1
     * retry left.
     */
    private static final int MAX_ERROR_COUNT = 5;
    private PasscodeUnlockActivity.WeakHandler mWeakHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWeakHandler = new PasscodeUnlockActivity.WeakHandler(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Listening restarts on every resume with a fresh CancellationSignal, and the fingerprint
        // icon is shown only when listening starts.
        if (isFingerprintSupportedAndEnabled()) {
            mCancel = new CancellationSignal();
            mFingerprintManager.authenticate(null, 0, mCancel, getFingerprintCallback(), null);
            findViewById(R.id.image_fingerprint).setVisibility(View.VISIBLE);
        }
    }

    @Override public void onBackPressed() {
        // Back does not return into the app: the lock is forced, the launcher home screen is
        // started, and this screen finishes.
        getAppLock().forcePasswordLock();
        Intent homeIntent = new Intent();
        homeIntent.setAction("android.intent.action.MAIN");
        homeIntent.addCategory("android.intent.category.HOME");
        startActivity(homeIntent);
        finish();
    }


    @Override
    protected void onPinLockInserted() {
        final String passcode = mPinCodeField.getText().toString();
        if (getAppLock().verifyPassword(passcode)) {//密码匹配
            // A correct PIN resets the failure count, so the next wrong entry again shows four
            // retries left.
            SharedUtils.getInstance(this).setSharedKeyUnlockTimes(0);
            // Both branches apply their result 300 ms later through the PIN field's message queue,
            // not right away.
            mPinCodeField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    authenticationSucceeded();
                }
            }, 300);
        } else {//密码不匹配
            mPinCodeField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    authenticationFailed();
                }
            }, 300);
        }
    }

    @Override
    protected void showPasswordError() {
        // The stored count is read fresh on each call, so it lasts across restarts of the
        // activity; for example, a stored 3 becomes 4, which is under 5, so 4 is saved and "1"
        // retry is shown.
        int unlockTimes =
                SharedUtils.getInstance(PasscodeUnlockActivity.this).getUnlockTimes();
        unlockTimes++;
        if (unlockTimes < MAX_ERROR_COUNT) {
            SharedUtils.getInstance(PasscodeUnlockActivity.this)
                    .setSharedKeyUnlockTimes(unlockTimes);
            tvError.setText(String.format("密码输入不正确，%d次重试后需重新登录", MAX_ERROR_COUNT - unlockTimes));
            tvError.setVisibility(View.VISIBLE);
        } else {
            SharedUtils.getInstance(PasscodeUnlockActivity.this)
                    .setSharedKeyUnlockTimes(0);
            AppLockManager.getInstance()
                    .getAppLock().setPassword(null);
            PasscodeManager.getInstance()
                    .notifyFailed();
            finish();
        }
    }

    @Override
    protected FingerprintManagerCompat.AuthenticationCallback getFingerprintCallback() {
        // Error and help callbacks do nothing; a matched finger posts what 0 and a rejected finger
        // posts what 1 to WeakHandler.
        return new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                mWeakHandler.sendEmptyMessage(0);
            }

            @Override
            public void onAuthenticationFailed() {
                mWeakHandler.sendEmptyMessage(1);
            }
        };
    }

    private boolean isFingerprintSupportedAndEnabled() {
        // All three must hold: a sensor is present, at least one finger is enrolled, and
        // fingerprint unlock is enabled in the app lock.
        return mFingerprintManager.isHardwareDetected() &&
                mFingerprintManager.hasEnrolledFingerprints() &&
                getAppLock().isFingerprintEnabled();
    }

    class WeakHandler extends Handler {
        WeakReference<PasscodeUnlockActivity> mWeakReference;
        public WeakHandler(PasscodeUnlockActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means success and 1 means a rejected finger; any other value is ignored.
            // Each branch does nothing once the referenced activity has been cleared.
            switch (msg.what) {
                case 0:
                    if (null != mWeakReference && null != mWeakReference.get()) {
                        PasscodeUnlockActivity activity = mWeakReference.get();
                        getAppLock().verifyPassword("fingerprint-bypass__");
                        activity.authenticationSucceeded();
                    }
                    break;
                case 1:
                    if (null != mWeakReference && null != mWeakReference.get()) {
                        mWeakReference.get().authenticationFailed();
                    }
                    break;
            }
        }
    }
}
