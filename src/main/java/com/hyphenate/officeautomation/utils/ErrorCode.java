package com.hyphenate.officeautomation.utils;

import android.content.Context;

import com.hyphenate.mp.MPErrorUtils;

/** The text the app has for an app server error code. */
public class ErrorCode {

    private static final ErrorCode instance = new ErrorCode();

    public static ErrorCode getInstance() {
        return instance;
    }

    /** The text for the code, or null when the app has none (or there is no code). */
    public String getErrorInfo(Context context, String errorCode) {
        try {
            return errorCode == null ? null : MPErrorUtils.getErrorTips(Long.parseLong(errorCode), null);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
