/*
 * Base checked exception for the app's own errors; each constructor only forwards its message and
 * cause to Exception.
 */
package com.hyphenate.officeautomation.exception;

/**
 * 项目的基本异常处理
 *
 */

public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseException(String detailMessage) {
        super(detailMessage);
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
