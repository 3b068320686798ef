/*
 * Stand-in for the chat SDK's value callback (the SDK itself can't be had): the interface that
 * an asynchronous call reports its result or its error through.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
