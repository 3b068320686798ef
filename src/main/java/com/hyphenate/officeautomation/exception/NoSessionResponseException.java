/*
 * Signals a missing session; ExceptionHelper shows it as error code 2.
 */
package com.hyphenate.officeautomation.exception;

/**
 * 服务器数据返回异常
 * 未登录异常
 */
public class NoSessionResponseException extends BaseException {

    public NoSessionResponseException() {
    }
}
