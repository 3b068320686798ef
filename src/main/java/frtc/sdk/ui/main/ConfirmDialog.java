/*
 * Wraps a standard AlertDialog with a title, a message, a negative button and a positive button.
 * The caller builds it with the texts, optionally sets a listener, then calls show. A tap on a
 * button calls onCancel or onConfirm on the listener.
 */
package frtc.sdk.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog with a title, a text and two buttons; the listener hears which one was tapped.
 */
public class ConfirmDialog {
    private final Context context;
    private final String title;
    private final String content;
    private final String negativeText;
    private final String positiveText;
    /**
     * Read only at tap time, so a listener set after show is still used; while it is null, taps
     * only close the dialog.
     */
    private ConfirmDialogListener listener;

    public ConfirmDialog(Context context, String title, String content, String negativeText, String positiveText) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    public void setConfirmListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Every call builds and shows a fresh AlertDialog. Each button also dismisses it by the
        // standard AlertDialog behaviour.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
