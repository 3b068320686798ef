/*
 * Enumerates login, logout and password-setting outcomes, from success states through invalid
 * token or password to connection and unknown errors.
 */
package frtc.sdk.internal.model;

public enum SDKLoginResult {
    AuthLoginSuccess,
    AuthLogoutSuccess,
    AuthUserValid,//用户有效，但未登陆
    AuthUserNotExist,//用户不存在
    AuthNeedSetPassword,//未设置密码，需要用户设置密码
    AuthNeedChangePassword,//用户密码需要修改
    AuthUserIsAdmin,
    AuthSetPasswordSuccess,
    AuthSetPasswordFailed,
    AuthLoginReseted,
    AuthInvalidToken,
    AuthInvalidPassword,
    AuthConnectionError,
    AuthUnknownError
}
