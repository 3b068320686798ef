/* Stand-in for the chat SDK's checked exception (the SDK can't be had). */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String message) {
        super(message);
    }
}
