/*
 * Signals an invalid server response; ExceptionHelper shows it as error code 1.
 */
package com.hyphenate.officeautomation.exception;

/**
 * 服务器数据返回异常
 *
 */
public class InvalidResponseException extends BaseException {

    public InvalidResponseException() {
    }
}
