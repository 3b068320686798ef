/*
 * Stand-in for the chat SDK's callback type (the SDK itself can't be had): the interface the
 * app passes to sign-in and other asynchronous SDK calls.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
