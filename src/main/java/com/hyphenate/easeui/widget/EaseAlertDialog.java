/*
 * Wraps an AlertDialog builder whose buttons pass the choice, together with the caller's bundle,
 * back through AlertDialogUser. Back and outside touches do not dismiss the dialog, so the user
 * leaves it through a button.
 */
package com.hyphenate.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/** A message with OK (and Cancel) that reports the choice, with the given bundle, to its user. */
public class EaseAlertDialog {

    public interface AlertDialogUser {
        void onResult(boolean confirmed, Bundle bundle);
    }

    private final AlertDialog.Builder builder;

    public EaseAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        builder = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> { if (user != null) user.onResult(true, bundle); });
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, (d, w) -> { if (user != null) user.onResult(false, bundle); });
        }
    }

    public void show() {
        // Each call builds and shows a new dialog from the same builder.
        builder.show();
    }
}
