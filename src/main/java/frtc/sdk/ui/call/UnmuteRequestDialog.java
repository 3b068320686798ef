/*
 * Bottom-aligned full-screen notice showing the display name of one UnmuteRequest. The back key
 * and outside touches cannot close it. It closes when DismissHandler receives the message posted
 * 3000 ms after onCreate, and a tap on the notify area goes to OkClickListener.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.internal.jni.support.UnmuteRequest;
import frtc.sdk.util.CustomDialog;

public class UnmuteRequestDialog extends CustomDialog {

    private TextView nameView;
    private UnmuteRequest request;
    private LinearLayout notifyLayout;
    private Context mContext;
    /**
     * Package-private and only assigned through setDismissListener in this class.
     */
    CallEventListener dismissListener;
    /**
     * Created with the dialog, so it posts to the looper of the thread that constructs it.
     */
    private Handler dismissHandler = new DismissHandler(this);

    public UnmuteRequestDialog(final Context context, final UnmuteRequest request) {
        super(context, R.style.dialog_theme);
        this.mContext = context;
        this.request = request;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unmute_request_notify_dialog);

        final Window window = getWindow();
        if (null != window) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setGravity(Gravity.BOTTOM);
        }

        notifyLayout = (LinearLayout) findViewById(R.id.ll_notify);
        nameView = (TextView) findViewById(R.id.participant_name);// 请求名称
        nameView.setText(request.getDisplayName());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // 3000 ms is 3 seconds; the message's what value is 0, and DismissHandler ignores it.
        dismissHandler.sendEmptyMessageDelayed(0, 3000);
        notifyLayout.setOnClickListener(new OkClickListener(this));
    }

    public void setDismissListener(CallEventListener listener) {
        dismissListener = listener;
    }
}
