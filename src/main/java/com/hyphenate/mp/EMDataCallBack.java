package com.hyphenate.mp;

/**
 * Result of an asynchronous call: the value on success, or an error code with the server's
 * message (for REST calls, its JSON error body).
 */
public abstract class EMDataCallBack<T> {

    public abstract void onSuccess(T value);

    public abstract void onError(int error, String errorMsg);
}
