package frtc.sdk.ui.main;

/**
 * The answer to a dialog of the in-call screen: confirmed, cancelled or saved. Each implementer
 * overrides the answers it acts on.
 */
public interface CallActivityCallback {
    default void onConfirm() {
    }

    default void onCancel() {
    }

    default void onSave() {
    }
}
