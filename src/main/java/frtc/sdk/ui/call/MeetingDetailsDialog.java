/*
 * Bottom-anchored dialog with two tabs about the current meeting: one shows details read from the
 * shared user settings, the other shows network statistics. onCreate binds every view, fills the
 * detail fields once and selects the details tab; the tab buttons then swap the visible table
 * through setTabSelected. The copy icon and the copy label both build an invitation text from the
 * same settings and put it on the clipboard. updateStatistics can be called repeatedly afterwards
 * to refresh the statistics table, and it relies on the views that onCreate looks up.
 */
package frtc.sdk.ui.call;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import frtc.sdk.R;
import frtc.sdk.internal.model.ChannelStatList;
import frtc.sdk.internal.model.ChannelStatistics;
import frtc.sdk.log.Log;
import frtc.sdk.toast.ToastHelper;
import frtc.sdk.ui.config.UserSetting;
import frtc.sdk.ui.config.UserSettingHelper;
import frtc.sdk.util.CustomDialog;
import frtc.sdk.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MeetingDetailsDialog extends CustomDialog {
    CallActivity callActivity;
    private TextView meetingName;
    private Button meetingInfoButton;
    private Button networkStatButton;
    Context mContext;

    private LinearLayout statisticsLayout;

    private ConstraintLayout meetingInfoTable;
    private ConstraintLayout networkConditionTable;

    private TextView meetingNumberText;
    private TextView hostText;
    private TextView passwordText;
    private TextView invitationLinkLabel;
    private TextView invitationLinkText;

    private UserSetting userSetting;
    private boolean hasInvitationLink;

    private TextView delayText;
    private TextView rateTxText;
    private TextView rateRxText;
    private TextView audioTxText;
    private TextView audioRxText;
    private TextView videoTxText;
    private TextView videoRxText;
    private TextView shareTxText;
    private TextView shareRxText;

    private ImageView copyImage;
    private TextView copyText;

    private final String logTag = MeetingDetailsDialog.class.getSimpleName();


    /**
     * Keeps the context for resources, clipboard and toasts; no view exists until onCreate runs.
     */
    public MeetingDetailsDialog(Context context, CallActivity callActivity1) {
        super(context, R.style.dialog_theme);
        this.mContext = context;
        this.callActivity = callActivity1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise every lookup
        // returns null.
        setContentView(R.layout.call_meeting_details);
        // getWindow can return null, so gravity is applied only when a window exists.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        meetingName = findViewById(R.id.meeting_name);
        meetingInfoButton = findViewById(R.id.meeting_info);
        // The details tab starts selected; setTabSelected at the end of onCreate sets this state
        // again and shows the matching table.
        meetingInfoButton.setSelected(true);
        networkStatButton = findViewById(R.id.network_stat);

        statisticsLayout = findViewById(R.id.statistics);
        statisticsLayout.setOnClickListener(new DismissAndNotifyListener(this));

        meetingInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(true);
            }
        });
        networkStatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(false);

            }
        });
        // 复制
        copyImage = findViewById(R.id.iv_copy_text);
        copyText = findViewById(R.id.copy_text);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Tools.isSharePreferenceLan is false the language is set first, so the
                // strings copyMeetingInfo reads are fetched after that change.
                if (!Tools.isSharePreferenceLan(mContext)) {
                    Tools.setLanguage(mContext);
                }
                copyMeetingInfo();
            }
        });
        copyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the icon handler, so tapping the label copies the same text after the
                // same language step.
                if (!Tools.isSharePreferenceLan(mContext)) {
                    Tools.setLanguage(mContext);
                }
                copyMeetingInfo();
            }
        });
        meetingInfoTable = findViewById(R.id.meeting_info_table);
        networkConditionTable = findViewById(R.id.network_condition_table);

        // 会议信息
        meetingNumberText = findViewById(R.id.meeting_number_content);
        hostText = findViewById(R.id.host_content);
        passwordText = findViewById(R.id.meeting_password_content);
        invitationLinkLabel = findViewById(R.id.invitation_link);
        invitationLinkText = findViewById(R.id.invitation_link_content);
        // The detail fields are filled only here; updateStatistics never touches them.
        userSetting = UserSettingHelper.getInstance(mContext).getUserSetting();
        meetingName.setText(userSetting.getMeetingName());
        meetingNumberText.setText(userSetting.getMeetingID());
        hostText.setText(userSetting.getMeetingOwnerName());
        passwordText.setText(userSetting.getMeetingPassword());

        String urlContent = userSetting.getMeetingURl();
        // A null or empty URL hides the link row; INVISIBLE rather than GONE keeps its space in
        // the layout, and the text is cleared so no earlier value remains.
        hasInvitationLink = urlContent != null && !urlContent.isEmpty();
        if (hasInvitationLink) {
            invitationLinkLabel.setVisibility(View.VISIBLE);
            invitationLinkText.setVisibility(View.VISIBLE);
            invitationLinkText.setText(urlContent);
        } else {
            invitationLinkLabel.setVisibility(View.INVISIBLE);
            invitationLinkText.setVisibility(View.INVISIBLE);
            invitationLinkText.setText("");
        }

        // -------------- 网络状况表 --------------
        delayText = findViewById(R.id.delay_content);
        rateTxText = findViewById(R.id.rate_tx);
        rateRxText = findViewById(R.id.rate_rx);
        audioTxText = findViewById(R.id.audio_tx);
        audioRxText = findViewById(R.id.audio_rx);
        videoTxText = findViewById(R.id.video_tx);
        videoRxText = findViewById(R.id.video_rx);
        shareTxText = findViewById(R.id.share_tx);
        shareRxText = findViewById(R.id.share_rx);

        // 显示会议信息 默认选项卡
        setTabSelected(true);
    }


    /**
     * Builds a multi-line invitation from the user settings and copies it as plain text. Order:
     * inviter line, theme, start and end times when both are set, meeting number, password with
     * its notice or the no-password notice, then the link when present. Only the clipboard step is
     * inside the try, so a clipboard failure is logged and the success toast is skipped. Needs
     * userSetting, which onCreate assigns.
     */
    final void copyMeetingInfo() {
        String meeting_info = "";
        // 第一行
        if (userSetting.isLogged()) {
            String invite_you_to_meeting = mContext.getResources().getString(R.string.invite_you_to_meeting);
            meeting_info += userSetting.getRealName() + " " + invite_you_to_meeting + "\n";
        } else {
            String guest_invite_you_to_meeting = mContext.getResources().getString(R.string.guest_invite_you_to_meeting);
            meeting_info += " " + guest_invite_you_to_meeting + "\n";
        }
        meeting_info += mContext.getResources().getString(R.string.meeting_theme_title) + userSetting.getMeetingName() + "\n";// 主题
        // 开始与结束时间
        long meeting_start_time = userSetting.getScheduleStartTime();
        long meeting_end_time = userSetting.getScheduleEndTime();
        // A zero timestamp means no schedule, so both time lines are left out unless start and end
        // are both non-zero.
        if (meeting_start_time != 0 && meeting_end_time != 0) {

            meeting_info += mContext.getResources().getString(R.string.start_time_title) + formatTime(meeting_start_time) + "\n";
            meeting_info += mContext.getResources().getString(R.string.end_time_title) + formatTime(meeting_end_time) + "\n";
        }

        meeting_info += mContext.getResources().getString(R.string.meeting_number_title) + nullToEmpty(userSetting.getMeetingID()) + "\n";
        String meetingPassword = userSetting.getMeetingPassword();
        // The with-password or without-password notice is picked by the same check that adds the
        // password line, so the two never disagree.
        if (meetingPassword != null && !meetingPassword.isEmpty()) {
            meeting_info += mContext.getResources().getString(R.string.meeting_password_title) + nullToEmpty(userSetting.getMeetingPassword()) + "\n";
            meeting_info += "\n" + mContext.getResources().getString(R.string.copy_invitation_notice_with_password) + "\n";
        } else {
            meeting_info += "\n" + mContext.getResources().getString(R.string.copy_invitation_notice_without_password) + "\n";
        }
        String invitationLink = userSetting.getMeetingURl();
        if (invitationLink != null && !invitationLink.isEmpty()) {
            String call_invitation_url_title = mContext.getResources().getString(R.string.call_invitation_url_title);
            meeting_info += call_invitation_url_title + "\n" + nullToEmpty(userSetting.getMeetingURl()) + "\n";
        }


        try{
            // Any exception thrown in this block is caught and logged with the method name, and
            // then no toast appears.
            ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(mContext.getResources().getString(R.string.meeting_info),meeting_info);
            clipboardManager.setPrimaryClip(clipData);

            ToastHelper.show(mContext, mContext.getString(R.string.call_copy_meeting_info), Toast.LENGTH_SHORT);
        }catch (Exception e){
            Log.e(logTag,"copyMeetingInfo()" + e.getMessage());
        }
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in 24-hour form with the default locale and
     * time zone; zero yields an empty string, although copyMeetingInfo passes only non-zero
     * values.
     */
    private String formatTime(long time) {
        if (time != 0 ) {
            String dateFormat = "yyyy-MM-dd HH:mm";
            // A new formatter is built on each call, so no SimpleDateFormat instance is shared
            // between callers.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
            return simpleDateFormat.format(new Date(time));
        }
        return "";
    }

    /**
     * Sets both buttons and both tables together, so exactly one tab is selected and one table
     * visible; INVISIBLE keeps the hidden table in the layout.
     */
    private void setTabSelected(boolean isMeetingInfoSelected) {
        meetingInfoButton.setSelected(isMeetingInfoSelected);
        networkStatButton.setSelected(!isMeetingInfoSelected);
        meetingInfoTable.setVisibility(isMeetingInfoSelected ? View.VISIBLE : View.INVISIBLE);
        networkConditionTable.setVisibility(isMeetingInfoSelected ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fills the network table from one statistics snapshot. Audio, video and share each get a
     * summed bitrate and an average loss rate; transmit lists count only entries whose participant
     * name is local, receive lists count every entry. The views it writes are assigned in
     * onCreate, so the dialog must have been created first, and statList must not be null.
     */
    public void updateStatistics(ChannelStatList statList) {
        int callRateTx = 0;
        int callRateRx = 0;
        int sumA = 0;
        int atx_num = 0;
        int atx_kbps = 0;
        int localRtt = 0;

        // With no signal statistics both rates stay 0.
        if(statList.signal_statistics != null){
            callRateRx = statList.signal_statistics.call_rate;
            // Values above 100000 carry both rates: tx in the upper part, rx in the remainder
            if(callRateRx>100000){
                // Example: 204801024 gives tx 204801024 / 100000 = 2048 and rx 204801024 % 100000
                // = 1024.
                callRateTx = callRateRx/100000;
                callRateRx = callRateRx%100000;
            }else{
                // At or below 100000 the single value is shown for both tx and rx.
                callRateTx = callRateRx;
            }
        }

        // All text updates sit inside this check, so a snapshot without media statistics leaves
        // every field as it was, the delay and call rates included.
        if(statList.media_statistics != null){
            if(statList.media_statistics.atx != null && !statList.media_statistics.atx.isEmpty()){
                for(ChannelStatistics atx_sta : statList.media_statistics.atx){
                    if("local".equals(atx_sta.participantName)){
                        // Delay comes from the last local audio-transmit entry, since later local
                        // entries overwrite earlier ones; it stays 0 if there is none.
                        localRtt = atx_sta.roundTripTime;
                        atx_kbps += atx_sta.rtp_actualBitRate;
                        int loss_rate = atx_sta.packageLostRate;
                        // Only positive loss rates are counted, so lossless streams do not pull
                        // the average down: rates 0, 4 and 7 give (4 + 7) / 2 = 5 with integer
                        // division.
                        if(loss_rate>0) {
                            sumA += loss_rate;
                            atx_num ++;
                        }
                    }
                }
            }

            int arx_kbps = 0;
            int sumS = 0;
            int arx_num = 0;
            List<ChannelStatistics> statisticsArx = statList.media_statistics.arx;
            if(statisticsArx != null && !statisticsArx.isEmpty()){
                for (ChannelStatistics statisticsA : statList.media_statistics.arx) {
                    // Receive lists are not filtered by participant, so every stream's bitrate in
                    // the list is added.
                    arx_kbps += statisticsA.rtp_actualBitRate;
                    int loss_rate3 = statisticsA.packageLostRate;
                    if(loss_rate3>0){
                        sumS += loss_rate3;
                        arx_num++;
                    }
                }
            }

            int pvrx_kbps = 0;
            int pvrx_num = 0;
            int sumV_rx = 0;
            List<ChannelStatistics> pvrx = statList.media_statistics.pvrx;
            if(pvrx != null && !pvrx.isEmpty()){
                for (ChannelStatistics statistics : statList.media_statistics.pvrx) {
                    pvrx_kbps += statistics.rtp_actualBitRate;
                    int loss_rate2 = statistics.packageLostRate;
                    if(loss_rate2>0) {
                        sumV_rx += loss_rate2;
                        pvrx_num ++;
                    }
                }
            }

            int pvtx_kbps = 0;
            int sumV = 0;
            int videoNum = 0;
            List<ChannelStatistics> pvtx = statList.media_statistics.pvtx;
            if(pvtx != null && !pvtx.isEmpty()){
                for (ChannelStatistics statisticsV : statList.media_statistics.pvtx) {
                    // As with audio transmit, only local entries count for video and share
                    // transmit.
                    if ("local".equals(statisticsV.participantName)) {
                        pvtx_kbps += statisticsV.rtp_actualBitRate;
                        int loss_rate = statisticsV.packageLostRate;
                        if(loss_rate > 0){
                            sumV += loss_rate;
                            videoNum ++;
                        }
                    }
                }
            }

            int cvtx_kbps = 0;
            int sumC = 0;
            int cvtx_num = 0;
            List<ChannelStatistics> cvtx = statList.media_statistics.cvtx;
            if(cvtx != null && !cvtx.isEmpty()){ // tx
                for (ChannelStatistics cvtx1 : statList.media_statistics.cvtx) {
                    if ("local".equals(cvtx1.participantName)) {
                        cvtx_kbps += cvtx1.rtp_actualBitRate;
                        int loss_rate = cvtx1.packageLostRate;
                        if(loss_rate > 0){
                            sumC += loss_rate;
                            cvtx_num ++;
                        }
                    }
                }
            }

            int cvrx_kbps = 0;
            int sumCrx = 0;
            int cvrxNum = 0;
            List<ChannelStatistics> cvrx = statList.media_statistics.cvrx;
            if(cvrx != null && !cvrx.isEmpty()){
                for (ChannelStatistics cvrx1 : statList.media_statistics.cvrx) {
                    cvrx_kbps += cvrx1.rtp_actualBitRate;
                    int loss_rate = cvrx1.packageLostRate;
                    if(loss_rate > 0){
                        sumCrx += loss_rate;
                        cvrxNum++;
                    }
                }
            }

            // Each sum becomes an integer average over its positive entries; a zero count leaves
            // the sum at 0 and avoids division by zero.
            if(atx_num > 0){
                sumA /= atx_num;
            }
            if(videoNum > 0){
                sumV /= videoNum;
            }
            if(arx_num > 0){
                sumS /= arx_num;
            }
            if(pvrx_num > 0){
                sumV_rx /= pvrx_num;
            }
            if(cvtx_num > 0){
                sumC /= cvtx_num;
            }
            if(cvrxNum > 0){
                sumCrx /= cvrxNum;
            }
            // 更新显示信息
            delayText.setText(String.valueOf(localRtt) + " ms");
            rateTxText.setText(String.valueOf(callRateTx)); // tx
            rateRxText.setText(String.valueOf(callRateRx));
            // Each media row shows the summed bitrate and then the average loss percentage in
            // parentheses, for example 64 ( 2% ).
            audioTxText.setText(atx_kbps+" ( "+sumA+"% )");
            audioRxText.setText(arx_kbps+" ( "+sumS+"% )");
            videoTxText.setText(pvtx_kbps+" ( "+sumV+"% )");
            videoRxText.setText(pvrx_kbps+" ( "+sumV_rx+"% )");
            shareTxText.setText(cvtx_kbps+" ( "+sumC+"%)");
            shareRxText.setText(cvrx_kbps+" ( "+sumCrx+"%)");
        }
    }

    /**
     * Used while assembling the invitation text so an absent setting adds nothing instead of the
     * word null.
     */
    private String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
