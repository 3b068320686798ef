/*
 * Shows text in one reused, centered Toast with a custom layout. The first call builds the Toast
 * and its view, and later calls only swap the text and show it again.
 */
package frtc.sdk.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import frtc.sdk.R;

public class ToastHelper {
    private static Toast toast;
    private static TextView messageView;

    public static void show(Context context, String text, int duration) {
        // This block runs only while toast is null, so the first call's Context and duration stay
        // fixed for every later call.
        if (toast == null) {
            toast = new Toast(context);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            View view = LayoutInflater.from(context).inflate(R.layout.toast_custom_common, null);
            messageView = (TextView) view.findViewById(R.id.tvCustomToast);
            toast.setView(view);
        }
        messageView.setText(text);
        toast.show();
    }
}
