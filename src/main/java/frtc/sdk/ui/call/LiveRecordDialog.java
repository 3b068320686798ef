/*
 * Centered, non-cancelable confirmation dialog with a title, a message, two buttons, and an
 * optional second message with a check box. The texts and the extra-row flag must be supplied
 * before the dialog is created, because onCreate reads them only once and later changes do not
 * reach a dialog that already exists. Button clicks go to listener classes that call the optional
 * callback and then dismiss the dialog.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import frtc.sdk.R;
import frtc.sdk.ui.main.CallActivityCallback;
import frtc.sdk.util.CustomDialog;

public class LiveRecordDialog extends CustomDialog {
    private TextView titleText;
    private TextView contentText;
    private TextView content2Text;
    private Button negativeButton;
    private Button positiveButton;
    Context mContext;
    /**
     * When false, the extra message and check box keep whatever visibility the layout gives them;
     * the flag has an effect only if it is set before onCreate.
     */
    private boolean extraVisible = false;
    String title = "";
    String content = "";
    String negativeText = "";
    String positiveText = "";
    /**
     * Read by the confirm listener to decide whether to store a new live password.
     */
    CheckBox checkBox;
    /**
     * May be null; both button listeners check it before calling.
     */
    CallActivityCallback callback;

    public LiveRecordDialog(Context context,
                            String title,
                            String content,
                            String negativeText,
                            String positiveText) {
        super(context, R.style.dialog_theme);
        this.mContext = context;
        this.title = title;
        this.content = content;
        this.negativeText = negativeText;
        this.positiveText = positiveText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.live_record_dialog);
        Window window =this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        titleText = findViewById(R.id.title);
        contentText = findViewById(R.id.content);
        content2Text = findViewById(R.id.content2);
        checkBox = findViewById(R.id.checkbox);
        if (extraVisible) {
            content2Text.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        }
        negativeButton = findViewById(R.id.negative_btn);
        positiveButton = findViewById(R.id.positive_btn);
        titleText.setText(title);
        contentText.setText(content);
        positiveButton.setText(positiveText);
        negativeButton.setText(negativeText);
        // Back presses and touches outside the dialog cannot close it, so the user closes it
        // through the two buttons.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // The box is checked before its listener is attached, so this initial check does not
        // trigger a listener call.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new LiveRecordCheckListener(this));
        positiveButton.setOnClickListener(new LiveRecordConfirmListener(this));
        negativeButton.setOnClickListener(new LiveRecordCancelListener(this));
    }

    public void setCallback(CallActivityCallback callback) {
        this.callback = callback;
    }

    public void setExtraVisible(boolean visible) {
        this.extraVisible = visible;
    }
}
