package frtc.sdk.util;

import android.app.Dialog;
import android.content.Context;

/**
 * The base of the SDK's in-call dialogs, shown with a theme.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
