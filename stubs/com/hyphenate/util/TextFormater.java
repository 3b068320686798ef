/*
 * Stand-in for the chat SDK's text formatting helper (the SDK itself can't be had).
 */
package com.hyphenate.util;

import java.util.Locale;

public class TextFormater {

    /** A byte count as a size to read: 512 -> "512B", 1536 -> "1.50KB", 3145728 -> "3.00MB". */
    public static String getDataSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
