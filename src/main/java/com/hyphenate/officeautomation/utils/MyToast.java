/*
 * Shows all toasts on the main thread through one handler bound to the main looper. The four
 * public methods differ only in name and show the same short toast.
 */
package com.hyphenate.officeautomation.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hyphenate.mp.MyApplication;

/** Short toasts, shown on the main thread whichever thread asks. */
public class MyToast {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showToast(String msg) {
        // Posting even from the main thread defers the toast to the next loop turn; the
        // application context means no activity is needed.
        handler.post(() -> Toast.makeText(MyApplication.getContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showErrorToast(String msg) {
        showToast(msg);
    }

    public static void showInfoToast(String msg) {
        showToast(msg);
    }

    public static void showWarning(String msg) {
        showToast(msg);
    }
}
