/*
 * Stand-in for the chat SDK's checked exception (the SDK itself can't be had): thrown when a
 * message attribute is missing or of another kind, or a call needs a signed-in user.
 */
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

    public HyphenateException(String description) {
        super(description);
    }
}
