/*
 * Bottom-anchored dialog showing live-stream sharing details from the user's UserSetting: the
 * inviter's name with the meeting name formatted into a string resource, an optional live password
 * and an optional URL. Rows for an empty password or URL are hidden. The copy button builds the
 * same details as plain text, puts them on the clipboard, dismisses the dialog and shows a toast.
 * userSetting is loaded in onCreate, and copyInvitationInfo2 is reached only through the button
 * wired there, so it always runs after that load.
 */
package frtc.sdk.ui.call;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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

public class ShareLiveInfoDialog extends CustomDialog {
    /**
     * The tag comes from InvitationInfoDialog, so errors from this dialog are logged under that
     * class's name.
     */
    private final String logTag = InvitationInfoDialog.class.getSimpleName();

    private Context mContext;
    private UserSetting userSetting;///用户配置

    private TextView shareTitleView;//分享标题
    private TextView inviteView;//邀请信息
    private TextView passwordTitleView;//密码标题
    private TextView passwordView;//密码
    private TextView urlTitleView;//URL标题
    private TextView urlView;//URL
    private LinearLayout copyButton;//复制按钮

    public ShareLiveInfoDialog(Context context) {
        super(context, R.style.dialog_theme);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_live_info_dlg);
        Window mWindow = getWindow();
        if (null != mWindow) {
            mWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        userSetting = UserSettingHelper.getInstance(mContext).getUserSetting();
        shareTitleView = findViewById(R.id.share_title);
        inviteView = findViewById(R.id.invite_meeting_live);
        passwordTitleView = findViewById(R.id.live_password_title);
        passwordView = findViewById(R.id.live_password);
        urlTitleView = findViewById(R.id.url_title);
        urlView = findViewById(R.id.url);

        // The shown text has a space between the real name and the formatted line, while the
        // copied text at copyInvitationInfo2 has none. A null real name is shown as the text
        // "null".
        inviteView.setText(userSetting.getRealName() + " " + String.format("" + mContext.getString(R.string.call_share_live_dlg_content), userSetting.getMeetingName()));

        // TextUtils.isEmpty treats null and "" alike, the same test that is written out by hand
        // for the URL below.
        if(!TextUtils.isEmpty(userSetting.getLivePassword())){
            passwordView.setVisibility(View.VISIBLE);
            passwordTitleView.setVisibility(View.VISIBLE);
            passwordView.setText(userSetting.getLivePassword());
        }else{
            passwordView.setVisibility(View.GONE);
            passwordTitleView.setVisibility(View.GONE);
        }

        String url = userSetting.getLiveMeetingUrl();
        if (url != null && !url.isEmpty()) {
            urlView.setText(url);
            urlView.setVisibility(View.VISIBLE);
            urlTitleView.setVisibility(View.VISIBLE);
        } else {
            urlView.setVisibility(View.GONE);
            urlTitleView.setVisibility(View.GONE);
        }

        copyButton = findViewById(R.id.copy_btn);
        copyButton.setOnClickListener(new ShareLiveCopyClickListener(this));
    }

    final void copyInvitationInfo2() {
        // Copied text is built in this order: name and formatted line plus a newline, then the URL
        // title and URL each on their own lines, then the password title and password followed by
        // a blank line. Each optional part is added only when non-empty.
        String copyText = userSetting.getRealName() + String.format("" + mContext.getString(R.string.call_share_live_dlg_content), userSetting.getMeetingName()) + "\n";

        String url = userSetting.getLiveMeetingUrl();
        if (url != null && !url.isEmpty()) {
            copyText += mContext.getResources().getString(R.string.call_share_live_url_title) + "\n" + nullToEmpty(userSetting.getLiveMeetingUrl()) + "\n";
        }

        String pwd = userSetting.getLivePassword();
        if (pwd != null && !pwd.isEmpty()) {
            copyText += mContext.getResources().getString(R.string.call_share_live_pwd_title) + nullToEmpty(userSetting.getLivePassword()) + "\n\n";
        }

        // If the clipboard work throws, the dialog is not dismissed here and no toast shows; the
        // error is only logged.
        try {
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(mContext.getResources().getString(R.string.live_info), copyText);
            clipboardManager.setPrimaryClip(clipData);

            // ShareLiveCopyClickListener also dismisses after this returns, so the dialog closes
            // even when copying fails.
            dismiss();
            ToastHelper.show(mContext, mContext.getString(R.string.call_copy_live_notice), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            Log.e(logTag, "copyInvitationInfo()" + e.getMessage());
        }
    }

    private String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
