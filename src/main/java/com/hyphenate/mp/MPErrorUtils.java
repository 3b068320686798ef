package com.hyphenate.mp;

/** The text shown for an app server error code. */
public class MPErrorUtils {

    public static String getErrorTips(long errorCode, String defaultTips) {
        if (errorCode == 1000208L) {
            return "用户名或密码错误！";
        } else if (errorCode == 1000213L) {
            return "您的设备已被锁定，请联系管理员！";
        }
        return defaultTips;
    }
}
