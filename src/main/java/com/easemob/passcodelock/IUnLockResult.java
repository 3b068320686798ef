/*
 * A callback pair for the result of an unlock attempt, success or failure.
 */
package com.easemob.passcodelock;

/**
 * 解锁结果监听（PasscodeManager 通知）
 */
public interface IUnLockResult {

    void authenticationSucceeded();

    void authenticationFailed();
}
