/*
 * Fullscreen dialog asking to unmute all participants. onCreate inflates the layout and attaches
 * the confirm and cancel listeners, which read the package-private listener field. setListener
 * must be called before the user confirms, or the confirm button only closes the dialog.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import frtc.sdk.R;
import frtc.sdk.util.CustomDialog;

public class UnmuteAllDialog extends CustomDialog {
    private final String tag = UnmuteAllDialog.class.getSimpleName();
    private Button unmuteAllButton;
    private Button cancelButton;

    CallEventListener listener;

    public UnmuteAllDialog(Context context) {
        super(context, R.style.dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(getWindow() != null)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//not display status bar

        setContentView(R.layout.call_unmute_all_dialog);

        unmuteAllButton = (Button) findViewById(R.id.unmute_all_btn);
        unmuteAllButton.setOnClickListener(new UnmuteAllConfirmListener(this));

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new UnmuteAllCancelListener(this));

        // The back key and taps outside do not close the dialog, so only its two buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(CallEventListener listener) {
        this.listener = listener;
    }
}
