/*
 * Bottom-anchored dialog that shows the current meeting's invitation details, read from the shared
 * user settings, and can copy them as plain text to the clipboard. onCreate loads the settings,
 * fills the views and hides rows for absent data, then attaches a listener to the copy button that
 * receives this dialog. copyInvitationInfo rebuilds the same details as text, following the same
 * rules for which parts appear. Both paths treat a zero start or end time, and a null or empty
 * password or URL, as absent.
 */
package frtc.sdk.ui.call;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import frtc.sdk.R;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.config.UserSetting;
import frtc.sdk.ui.config.UserSettingHelper;
import frtc.sdk.util.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class InvitationInfoDialog extends CustomDialog {
    private TextView guestInviteText;
    private TextView meetingThemeText;
    private TextView startTimeTitleText;
    private TextView startTimeText;
    private TextView endTimeTitleText;
    private TextView endTimeText;
    private TextView meetingNumberText;
    private TextView passwordTitleText;
    private TextView passwordText;
    private LinearLayout copyButton;
    private Context mContext;
    private CallActivity callActivity;
    private UserSetting userSetting;
    private final String tag = InvitationInfoDialog.class.getSimpleName();


    private TextView meetingNameText;
    private TextView userNameText;
    private TextView inviteText;
    private TextView urlText;
    private TextView urlTitleText;
    private TextView noticeText;

    /**
     * Keeps the context, which is used for string resources, the settings lookup and the
     * clipboard.
     */
    public InvitationInfoDialog(Context context, CallActivity callActivity) {
        super(context, R.style.dialog_theme);
        this.mContext = context;
        this.callActivity = callActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.call_invitation_information_dlg);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }
        // userSetting is only set here, so copyInvitationInfo must not run before onCreate.
        UserSettingHelper userSettingHelper = UserSettingHelper.getInstance(mContext);
        this.userSetting = userSettingHelper.getUserSetting();
        meetingNameText = findViewById(R.id.meeting_name);
        userNameText = findViewById(R.id.user_name);
        inviteText = findViewById(R.id.invite_to_meeting);
        meetingThemeText = this.findViewById(R.id.meeting_theme);
        startTimeText = this.findViewById(R.id.start_time);
        startTimeTitleText = this.findViewById(R.id.start_time_title);
        endTimeText = this.findViewById(R.id.end_time);
        endTimeTitleText = this.findViewById(R.id.end_time_title);
        meetingNumberText = this.findViewById(R.id.meeting_number);
        passwordTitleText = this.findViewById(R.id.meeting_password_title);
        passwordText = this.findViewById(R.id.meeting_password);
        noticeText = findViewById(R.id.notice_word);
        urlTitleText = findViewById(R.id.url_title);
        urlText = findViewById(R.id.url);
        // The meeting name fills both the name header and the theme row.
        meetingNameText.setText(userSetting.getMeetingName());
        userNameText.setText(userSetting.getRealName());
        meetingThemeText.setText(userSetting.getMeetingName());
        // The invite line depends on login state: logged-in users get the plain invitation string,
        // guests the guest variant.
        if (userSetting.isLogged()) {
            inviteText.setText(mContext.getResources().getString(R.string.invite_you_to_meeting));
        } else {
            inviteText.setText(mContext.getResources().getString(R.string.guest_invite_you_to_meeting));
        }
        long plannedStartTime = userSetting.getScheduleStartTime();
        long plannedEndTime = userSetting.getScheduleEndTime();
        // Schedule rows appear only when both times are nonzero. For example, a start of 0 with an
        // end set hides all four time views, the same as when neither is set.
        if (plannedStartTime != 0L && plannedEndTime != 0L) {
            endTimeTitleText.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
            startTimeTitleText.setVisibility(View.VISIBLE);
            startTimeText.setVisibility(View.VISIBLE);
            startTimeText.setText(formatTime(plannedStartTime));
            endTimeText.setText(formatTime(plannedEndTime));
        } else {
            endTimeTitleText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            startTimeTitleText.setVisibility(View.GONE);
            startTimeText.setVisibility(View.GONE);
        }
        meetingNumberText.setText(userSetting.getMeetingID());
        String meetingPassword = userSetting.getMeetingPassword();
        // Whether a nonempty password exists decides both the password row and which notice string
        // is shown, the with-password or the without-password one.
        if (meetingPassword != null && !meetingPassword.isEmpty()) {
            passwordText.setVisibility(View.VISIBLE);
            passwordTitleText.setVisibility(View.VISIBLE);
            passwordText.setText(userSetting.getMeetingPassword());
            noticeText.setText(getContext().getResources().getString(R.string.copy_invitation_notice_with_password));
        } else {
            passwordText.setVisibility(View.GONE);
            passwordTitleText.setVisibility(View.GONE);
            noticeText.setText(getContext().getResources().getString(R.string.copy_invitation_notice_without_password));
        }
        String meetUrl = userSetting.getMeetingURl();
        // The URL row and its title are hidden for a null or empty URL.
        if (meetUrl != null && !meetUrl.isEmpty()) {
            urlText.setText(meetUrl);
            urlText.setVisibility(View.VISIBLE);
            urlTitleText.setVisibility(View.VISIBLE);
        } else {
            urlText.setVisibility(View.GONE);
            urlTitleText.setVisibility(View.GONE);
        }
        copyButton = this.findViewById(R.id.copy_btn);
        // Clicks on the copy button go to a CopyButtonClickListener that holds this dialog.
        copyButton.setOnClickListener(new CopyButtonClickListener(this));
    }


    /**
     * Builds the invitation as newline-separated text, puts it on the clipboard labelled with the
     * meeting-info string, then closes the dialog and shows a short toast.
     */
    final void copyInvitationInfo() {
        String info = "";
        // Logged-in users get their real name before the invite string; guests get a single
        // leading space in its place.
        if (userSetting.isLogged()) {
            info = userSetting.getRealName() + " " + mContext.getResources().getString(R.string.invite_you_to_meeting) + "\n";

        } else {
            info = " " + mContext.getResources().getString(R.string.guest_invite_you_to_meeting) + "\n";
        }

        info += mContext.getResources().getString(R.string.meeting_theme_title) + userSetting.getMeetingName() + "\n";
        long startTime = userSetting.getScheduleStartTime();
        long endTime = userSetting.getScheduleEndTime();
        // The time lines follow the same both-nonzero rule as the visible rows in onCreate.
        if (startTime != 0L && endTime != 0L) {
            info += mContext.getResources().getString(R.string.start_time_title) + formatTime(startTime) + "\n"
                    + mContext.getResources().getString(R.string.end_time_title) + formatTime(endTime) + "\n";
        }

        // nullToStr leaves an empty value after the label for a missing ID; plain concatenation
        // would insert the text null.
        info += mContext.getResources().getString(R.string.meeting_number_title) + nullToStr(userSetting.getMeetingID()) + "\n";
        String meetingPassword = userSetting.getMeetingPassword();
        // With a password, a blank line separates the password line from the with-password notice.
        // For example, password 1234 yields the password line, an empty line, then the notice.
        // Without one, only the blank line and the without-password notice are added.
        if (meetingPassword != null && !meetingPassword.isEmpty()) {
            info += mContext.getResources().getString(R.string.meeting_password_title) + nullToStr(userSetting.getMeetingPassword()) + "\n" + "\n"
                    + mContext.getResources().getString(R.string.copy_invitation_notice_with_password) + "\n";
        } else {
            info += "\n" + mContext.getResources().getString(R.string.copy_invitation_notice_without_password) + "\n";
        }
        String urlStr = userSetting.getMeetingURl();
        // The URL goes on its own line, under its title line.
        if (urlStr != null && !urlStr.isEmpty()) {
            info += mContext.getResources().getString(R.string.call_invitation_url_title) + "\n" + nullToStr(userSetting.getMeetingURl()) + "\n";
        }
        // Any exception while copying is only logged. Because dismiss and the toast come after
        // setPrimaryClip, a failure leaves the dialog open and shows no toast.
        try {
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(mContext.getResources().getString(R.string.meeting_info), info);
            cmb.setPrimaryClip(clip);
            this.dismiss();
            ToastHelper.show(mContext, this.mContext.getString(R.string.call_copy_meeting_notice), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.e(tag,"copyInvitationInfo()"+e.getMessage());
        }
    }

    /**
     * Formats epoch milliseconds as year-month-day hour:minute in the default time zone and
     * locale, creating a new formatter on each call; an input of 0 returns an empty string.
     */
    private String formatTime(long longTime) {
        if (longTime != 0L) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return df.format(new Date(longTime));
        }
        return "";
    }

    private String nullToStr(String str) {
        return (str == null) ? "" : str;
    }
}
