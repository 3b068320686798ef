package frtc.sdk.ui.call;

/**
 * Content sharing of the in-call screen; its runnables act on the activity.
 */
class ShareController {
    final CallActivity activity;

    ShareController(CallActivity activity) {
        this.activity = activity;
    }
}
