/*
 * Fullscreen dialog asking to mute all participants, with a switch for whether they may unmute
 * themselves. onCreate inflates the layout and wires the confirm, cancel and switch listeners,
 * which read and write the package-private fields allowUnmute, allowUnmuteSwitch and listener.
 * setListener must be called before the user confirms, or the confirm button only closes the
 * dialog.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Switch;

import frtc.sdk.R;
import frtc.sdk.util.CustomDialog;

public class MuteAllDialog extends CustomDialog {

    private final String tag = MuteAllDialog.class.getSimpleName();
    private Button muteAllButton;
    private Button cancelButton;

    /**
     * Defaults to true and seeds the switch on each onCreate; the switch listener and the confirm
     * handler keep it in step with the switch.
     */
    boolean allowUnmute = true;
    Switch allowUnmuteSwitch;
    CallEventListener listener;

    public MuteAllDialog(Context context) {
        super(context, R.style.dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(getWindow() != null)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//not display status bar
        setContentView(R.layout.call_mute_all_dialog);

        muteAllButton = (Button) findViewById(R.id.mute_all_btn);
        muteAllButton.setOnClickListener(new MuteAllConfirmListener(this));

        cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new MuteAllCancelListener(this));

        allowUnmuteSwitch = (Switch) findViewById(R.id.switch_allow_unmute);
        allowUnmuteSwitch.setChecked(allowUnmute);
        allowUnmuteSwitch.setOnCheckedChangeListener(new MuteAllCheckedListener(this));

        // The back key and taps outside do not close the dialog, so only its two buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setListener(CallEventListener listener) {
        this.listener = listener;
    }
}
