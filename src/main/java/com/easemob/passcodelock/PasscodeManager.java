/*
 * Keeps one shared set of unlock-result listeners and broadcasts passcode outcomes to them.
 * Callers get the single instance from getInstance, register with addListener, and are called back
 * when notifyFailed or notifySuccessed runs; each broadcast holds the list's lock, so add and
 * remove wait until it finishes.
 */
package com.easemob.passcodelock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasscodeManager {

    private static PasscodeManager instance;
    private final List<IUnLockResult> mLockResults;

    private PasscodeManager() {
        mLockResults = Collections.synchronizedList(new ArrayList<IUnLockResult>());
    }

    public static PasscodeManager getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner test stops two racing threads from both creating one.
        if (instance == null)
            synchronized (PasscodeManager.class) {
                if (instance == null) {
                    instance = new PasscodeManager();
                }
            }
        return instance;
    }

    public void addListener(IUnLockResult lockResult) {
        synchronized (mLockResults) {
            // Duplicates are ignored, so a listener added twice is still called once per
            // broadcast.
            if (!mLockResults.contains(lockResult)) {
                mLockResults.add(lockResult);
            }
        }
    }

    public void removeListener(IUnLockResult lockResult) {
        synchronized (mLockResults) {
            if (mLockResults.contains(lockResult)) {
                mLockResults.remove(lockResult);
            }
        }
    }

    public void notifyFailed() {
        synchronized (mLockResults) {
            for (IUnLockResult result : mLockResults) {
                result.authenticationFailed();
            }
        }
    }
    public void notifySuccessed() {
        synchronized (mLockResults) {
            for (IUnLockResult result : mLockResults) {
                result.authenticationSucceeded();
            }
        }
    }
}
