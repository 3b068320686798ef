/*
 * Bottom-anchored dialog that collects a text, a repeat count and one of three screen positions,
 * then reports them to a CallEventListener. onCreate inflates the layout and seeds the defaults:
 * scrolling on, repeat count 3 and the top position. It then attaches handler objects that each
 * hold a reference to this dialog. The repeat count is kept both in repeatTimes and in the times
 * text field; decrement, increment and normalizeTimes clamp the field to 1..999 and write the
 * result to both. confirm validates the content and the count, and on success calls onStartOverlay
 * and dismisses.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import frtc.sdk.R;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.util.CustomDialog;

public class CallOverlayDialog extends CustomDialog {
    ConstraintLayout bottomLayout;
    private ImageView bottomSelected;
    ConstraintLayout centerLayout;
    private ImageView centerSelected;
    private CallEventListener listener;
    Context mContext;
    private final int maxContentLength = 1024;
    private final int maxRepeat = 999;
    private final int minRepeat = 1;
    /**
     * Last accepted repeat count. Whenever the times field is found empty, this value is written
     * back into it, so a cleared field returns to the last valid number instead of failing.
     */
    private int repeatTimes = 3;
    private TextView repeatTitle;
    /**
     * Holds one of topLayout, centerLayout or bottomLayout. getSelectedPosition compares it with
     * == rather than equals.
     */
    ConstraintLayout selectedLayout;
    private Switch scrollingSwitch;
    ConstraintLayout topLayout;
    private ImageView topSelected;
    private ConstraintLayout timesLayout;
    private EditText timesInput;
    EditText contentInput;

    /**
     * Package-private. The context is kept in mContext because every string and drawable lookup
     * below goes through it.
     */
    CallOverlayDialog(Context context) {
        super(context, R.style.Transparent);
        this.mContext = context;
        // Must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getWindow can return null, so the gravity is applied only when a window exists.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        setContentView(R.layout.call_start_overlay_dlg);
        Button button = (Button) findViewById(R.id.btn_cancel);
        Button button2 = (Button) findViewById(R.id.btn_complete);
        this.contentInput = (EditText) findViewById(R.id.content_input);
        // Prefills the content with a default string, so confirm finds non-empty text unless the
        // user clears it.
        this.contentInput.setText(this.mContext.getString(R.string.call_overlay_dlg_content_default_value));
        this.scrollingSwitch = (Switch) findViewById(R.id.switch_scrolling);
        this.repeatTitle = (TextView) findViewById(R.id.repeat_times_title);
        this.timesLayout = (ConstraintLayout) findViewById(R.id.times_layout);
        this.timesInput = (EditText) findViewById(R.id.times_input);
        Button button3 = (Button) findViewById(R.id.minus);
        Button button4 = (Button) findViewById(R.id.add);
        this.topLayout = (ConstraintLayout) findViewById(R.id.top_layout);
        this.centerLayout = (ConstraintLayout) findViewById(R.id.center_layout);
        this.bottomLayout = (ConstraintLayout) findViewById(R.id.bottom_layout);
        this.topSelected = (ImageView) findViewById(R.id.top_selected);
        this.centerSelected = (ImageView) findViewById(R.id.center_selected);
        this.bottomSelected = (ImageView) findViewById(R.id.bottom_selected);
        ImageView imageView = (ImageView) findViewById(R.id.top);
        ImageView imageView2 = (ImageView) findViewById(R.id.center);
        ImageView imageView3 = (ImageView) findViewById(R.id.bottom);
        // Defaults are applied before any listener is attached further down, so setChecked here
        // cannot fire the switch's change handler.
        this.scrollingSwitch.setChecked(true);
        setRepeatVisible(true);
        this.repeatTimes = 3;
        this.timesInput.setText(String.valueOf(this.repeatTimes));
        // selectLayout only repaints the boxes and does not store the choice. selectedLayout has
        // to be assigned as well, or getSelectedPosition would report a different box from the one
        // highlighted.
        this.selectedLayout = this.topLayout;
        selectLayout(this.selectedLayout);
        // Every handler below is built with this dialog. The buttons and the three position images
        // are locals, so after onCreate they are reachable only through those handlers.
        button.setOnClickListener(new DismissClickListener(this));
        button2.setOnClickListener(new ActionClickListener2(this));
        this.contentInput.setOnFocusChangeListener(new FocusChangeListener(this));
        this.contentInput.addTextChangedListener(new ContentLengthWatcher(this));
        this.scrollingSwitch.setOnCheckedChangeListener(new OptionCheckedListener(this));
        button4.setOnClickListener(new PrimaryClickListener(this));
        button3.setOnClickListener(new SecondaryClickListener(this));
        this.timesInput.setOnFocusChangeListener(new FocusChangeListener2(this));
        this.timesInput.addTextChangedListener(new TimesTextWatcher(this));
        this.timesInput.setOnEditorActionListener(new InputDoneListener(this));
        imageView.setOnClickListener(new FirstOptionClickListener(this));
        imageView2.setOnClickListener(new SecondOptionClickListener(this));
        imageView3.setOnClickListener(new ThirdOptionClickListener(this));
    }

    /**
     * Static forwarder to selectLayout.
     */
    static void access$9800(CallOverlayDialog dialog, ConstraintLayout constraintLayout) {
        dialog.selectLayout(constraintLayout);
    }

    /**
     * Checks run in order and the first failure shows a short toast and stops: trimmed content
     * empty, content longer than 1024 characters, then the repeat count. With scrolling off the
     * count is fixed at 1 and the times field is ignored. The listener receives the trimmed text,
     * the count, the position (0, 50 or 100) and the switch state. The dialog is dismissed even
     * when no listener is set.
     */
    final void confirm() {
        String trim = this.contentInput.getText().toString().trim();
        if (trim.isEmpty()) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_content_empty_notice), Toast.LENGTH_SHORT);
        } else if (trim.length() > 1024) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_content_length_notice), Toast.LENGTH_SHORT);
        } else {
            boolean isChecked = this.scrollingSwitch.isChecked();
            int selectedPosition = getSelectedPosition();
            int parseInt;
            if (isChecked) {
                String obj = this.timesInput.getText().toString();
                // An empty field is refilled from repeatTimes and the confirm is abandoned, so the
                // user sees the restored value before trying again.
                if (obj.isEmpty()) {
                    this.timesInput.setText(String.valueOf(this.repeatTimes));
                    ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
                    return;
                }
                // The count is parsed as typed and, unlike in the clamp methods, is not written
                // back to repeatTimes.
                parseInt = Integer.parseInt(obj);
            } else {
                parseInt = 1;
            }
            // Out-of-range counts are rejected, not clamped. For example, a typed 0 or 1000 toasts
            // and keeps the dialog open.
            if (parseInt < 1 || parseInt > 999) {
                ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
                return;
            }
            if (this.listener != null) {
                this.listener.onStartOverlay(trim, parseInt, selectedPosition, isChecked);
            }
            dismiss();
        }
    }

    /**
     * Steps down from the field's current text, not from repeatTimes, so a typed value that has
     * not yet been normalized is the starting point. Example: field "1" gives 0, which toasts and
     * becomes 1; field "1005" gives 1004, which toasts and becomes 999. The result is stored in
     * repeatTimes and written back to the field.
     */
    final void decrement() {
        String obj = this.timesInput.getText().toString();
        if (obj.isEmpty()) {
            this.timesInput.setText(String.valueOf(this.repeatTimes));
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            return;
        }
        int parseInt = Integer.parseInt(obj);
        parseInt--;
        if (parseInt < 1) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 1;
        }
        if (parseInt > 999) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 999;
        }
        this.repeatTimes = parseInt;
        this.timesInput.setText(String.valueOf(parseInt));
    }

    /**
     * Same clamp as increment and decrement, but without the step. A typed "0" becomes 1 and
     * "2000" becomes 999, each with a toast. An empty field is refilled from repeatTimes instead.
     */
    final void normalizeTimes() {
        String obj = this.timesInput.getText().toString();
        if (obj.isEmpty()) {
            this.timesInput.setText(String.valueOf(this.repeatTimes));
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            return;
        }
        int parseInt = Integer.parseInt(obj);
        if (parseInt < 1) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 1;
        }
        if (parseInt > 999) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 999;
        }
        this.repeatTimes = parseInt;
        this.timesInput.setText(String.valueOf(parseInt));
    }

    /**
     * Maps the top, center and bottom boxes to 0, 50 and 100. Anything else, including null, falls
     * back to 0, the same value as top.
     */
    private int getSelectedPosition() {
        if (this.selectedLayout == this.topLayout) {
            return 0;
        }
        if (this.selectedLayout == this.centerLayout) {
            return 50;
        }
        if (this.selectedLayout == this.bottomLayout) {
            return 100;
        }
        return 0;
    }

    /**
     * Mirror of decrement. Field "999" becomes 1000, which toasts and is clamped to 999. Field "0"
     * becomes 1 and passes with no toast.
     */
    final void increment() {
        String obj = this.timesInput.getText().toString();
        if (obj.isEmpty()) {
            this.timesInput.setText(String.valueOf(this.repeatTimes));
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            return;
        }
        int parseInt = Integer.parseInt(obj);
        parseInt++;
        if (parseInt < 1) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 1;
        }
        if (parseInt > 999) {
            ToastHelper.show(this.mContext, this.mContext.getString(R.string.call_overlay_repeat_value_notice), Toast.LENGTH_SHORT);
            parseInt = 999;
        }
        this.repeatTimes = parseInt;
        this.timesInput.setText(String.valueOf(parseInt));
    }

    /**
     * The repeat title and times row are always shown or hidden together. GONE frees their
     * space.
     */
    void setRepeatVisible(boolean z) {
        if (z) {
            this.repeatTitle.setVisibility(View.VISIBLE);
            this.timesLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.repeatTitle.setVisibility(View.GONE);
        this.timesLayout.setVisibility(View.GONE);
    }

    /**
     * Gives exactly one box the selected border and its visible marker image, and resets the other
     * two. A layout that is not one of the three changes nothing.
     */
    void selectLayout(ConstraintLayout constraintLayout) {
        if (constraintLayout == this.topLayout) {
            this.topLayout.setBackground(this.mContext.getDrawable(R.drawable.image_selected_border));
            this.centerLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.bottomLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.topSelected.setVisibility(View.VISIBLE);
            this.centerSelected.setVisibility(View.GONE);
            this.bottomSelected.setVisibility(View.GONE);
        } else if (constraintLayout == this.centerLayout) {
            this.topLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.centerLayout.setBackground(this.mContext.getDrawable(R.drawable.image_selected_border));
            this.bottomLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.topSelected.setVisibility(View.GONE);
            this.centerSelected.setVisibility(View.VISIBLE);
            this.bottomSelected.setVisibility(View.GONE);
        } else if (constraintLayout == this.bottomLayout) {
            this.topLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.centerLayout.setBackground(this.mContext.getDrawable(R.drawable.image_border));
            this.bottomLayout.setBackground(this.mContext.getDrawable(R.drawable.image_selected_border));
            this.topSelected.setVisibility(View.GONE);
            this.centerSelected.setVisibility(View.GONE);
            this.bottomSelected.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Optional. While it is null, confirm still validates and dismisses but reports nothing.
     */
    public void setListener(CallEventListener callEventListener) {
        this.listener = callEventListener;
    }
}
