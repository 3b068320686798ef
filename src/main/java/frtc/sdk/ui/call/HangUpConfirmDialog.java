/*
 * Confirmation dialog shown when hanging up a call. Every user gets a leave button, which reports
 * onLeaveMeeting to the listener and closes. Hosts also get an end-meeting button, which closes
 * this dialog and opens a second ConfirmDialog before anything ends. isHost is fixed at
 * construction and read in onCreate, and the listener must be set through setListener before a
 * leave click reaches anyone.
 */
package frtc.sdk.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import frtc.sdk.R;
import frtc.sdk.ui.main.ConfirmDialog;
import frtc.sdk.util.CustomDialog;

public class HangUpConfirmDialog extends CustomDialog implements View.OnClickListener {
    private final String dialogTag = "HangUpConfirmDlg";

    private Button leaveButton;//离开按钮
    private Button endMeetingButton;//结束会议按钮
    private ImageView confirmCancelView;//删除该对话框
    CallEventListener listener;
    /**
     * Read only in onCreate, so it decides which buttons exist for the life of this dialog.
     */
    private boolean isHost;

    public HangUpConfirmDialog(Context context, boolean isHost) {
        super(context, R.style.Transparent);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不加这句, 弹出的 Activity 菜单 会有标题栏
        this.isHost = isHost;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.confirm_cancel) {
            dismiss();//删除该对话框
        } else if (i == R.id.end_meeting) {
            // This dialog closes first, so only the follow-up confirmation stays on screen.
            dismiss();//删除该对话框
            showEndMeetingConfirm();//结束会议
        } else if (i == R.id.leave_meeting) {
            // Without a listener, leaving just closes the dialog with no callback.
            if (listener != null) {
                listener.onLeaveMeeting();
            }
            dismiss();//删除该对话框
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不加这句, 弹出的 Activity 菜单 会有标题栏
        //满屏显示Activity菜单
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.end_meeting_confirm_fragment);

        confirmCancelView = findViewById(R.id.confirm_cancel);
        confirmCancelView.setOnClickListener(this);

        leaveButton = findViewById(R.id.leave_meeting);
        leaveButton.setOnClickListener(this);
        // Exactly one button is marked selected: leave for non-hosts, end meeting for hosts.
        leaveButton.setSelected(!isHost);

        // endMeetingButton is looked up and wired only for hosts; for others it stays null, and
        // its click branch cannot be reached.
        if (isHost) {
            endMeetingButton = findViewById(R.id.end_meeting);
            endMeetingButton.setVisibility(View.VISIBLE);
            endMeetingButton.setSelected(isHost);
            endMeetingButton.setOnClickListener(this);
        }
    }

    public void setListener(CallEventListener listener) {
        this.listener = listener;
    }

    /**
     * 显示结束会议提示对话框
     */
    private void showEndMeetingConfirm() {
        // A new ConfirmDialog is built on every call, using the two negative and positive button
        // strings.
        final ConfirmDialog confirmDialog = new ConfirmDialog(
                getContext(),
                getContext().getString(R.string.call_end_meeting_dialog_title),
                getContext().getString(R.string.call_end_meeting_dialog_content),
                getContext().getString(R.string.call_dialog_negative_btn),
                getContext().getString(R.string.call_dialog_positive_btn));
        // EndMeetingConfirmListener gets this dialog, which also holds the listener field.
        confirmDialog.setConfirmListener(new EndMeetingConfirmListener(this));
        confirmDialog.show();
    }
}
