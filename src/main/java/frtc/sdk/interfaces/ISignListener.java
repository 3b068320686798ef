package frtc.sdk.interfaces;

import frtc.sdk.SignInResult;
import frtc.sdk.internal.model.ResultType;

/**
 * 去登录后，登录成功返回的监听
 */
public interface ISignListener {
    //登录回调
    void onSignInResult(ResultType resultType, SignInResult response);
}
