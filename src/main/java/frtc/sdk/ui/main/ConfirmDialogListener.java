package frtc.sdk.ui.main;

/**
 * The answer to a confirm dialog.
 */
public interface ConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
