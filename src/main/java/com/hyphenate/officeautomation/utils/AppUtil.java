/*
 * Static helpers for the soft keyboard, a loose phone-number check, and cache sizing and clearing.
 * Sizing and clearing walk directories recursively, and a null or unreadable directory counts as
 * empty.
 */
package com.hyphenate.officeautomation.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.util.Locale;

public class AppUtil {

    public static void hideInputMethod(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // An implicit request, which the system may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Bytes of the files under dir; 0 for none or null. */
    /** A number one can dial: digits, optionally with a leading "+" and "-" or spaces between. */
    public static boolean isPhone(String text) {
        // The text is trimmed, may start with "+", must start with a digit, then has 2 to 19
        // digits, spaces or hyphens. "+1 234" passes; "12" is too short.
        return text != null && text.trim().matches("\\+?[0-9][0-9 -]{2,19}");
    }

    public static long getDirSize(File dir) {
        long size = 0;
        // A null dir, or one listFiles cannot read, leaves files null and the size at 0.
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Subdirectories are summed recursively; only plain files contribute their length.
            size += files[i].isDirectory() ? getDirSize(files[i]) : files[i].length();
        }
        return size;
    }

    /** A byte count for people to read: "0B", "1.5KB", "12.0MB", "1.2GB". */
    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 until below 1024, stopping at TB: 1536 gives 1.5 and "1.5KB"; 1023
        // returns "1023B" above.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot in any device language.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    /**
     * Deletes everything below dir but keeps dir itself.
     */
    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                // Children are deleted first, so each directory is empty by the time it is
                // deleted.
                deleteContents(files[i]);
            }
            files[i].delete();
        }
    }
}
