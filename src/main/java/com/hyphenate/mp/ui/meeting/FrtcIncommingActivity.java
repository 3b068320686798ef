/*
 * Runs the full-screen incoming-call screen for calls and video meetings. It wakes the screen,
 * starts ringing, shows the caller's name and avatar with a tip chosen from pushType and isInvite,
 * and arms a 60-second timeout. Accept parses confJson, joins the meeting through FrtcClient and
 * sends an accepted notice; cancel sends a cancel command and saves a refusal record for
 * one-to-one types. If the user does neither in time, the timeout sends an auto-cancel command,
 * saves a cancelled record and closes the screen. An EventCallCancel whose meeting number matches
 * confJson also closes it, and onDestroy stops the ringing, removes the timeout and resets the
 * call status, whichever path closed the screen.
 */
package com.hyphenate.mp.ui.meeting;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.hxt.R;
import com.easemob.sqt.FrtcClient;
import com.hyphenate.call.CallMessageUtils;
import com.hyphenate.call.FrtcMessageUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.events.frtc.EventCallCancel;
import com.hyphenate.mp.manager.VibratorManager;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.NotificationUtil;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class FrtcIncommingActivity extends BaseActivity {

    private final static String TAG = "FrtcIncommingActivity";
    /**
     * Delay for timeoutRunnable, posted at the end of initDatas: 60 * 1000 = 60000 ms.
     */
    private final static int TIMEOUT_INTERVAL = 60 * 1000; // milliseconds

    private AvatarImageView ivAvatar;
    private TextView tvNick;
    private TextView tvTips;
    private ImageView btnCancel;
    private ImageView btnAccept;

    private String targetId;
    private int pushType; // 0:单聊语音 1:单聊视频 2:群语音 3:群视频 其他:视频会议
    private boolean isGroupChat;
    private boolean isInvite;

    private String confJson;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    /**
     * new Handler() binds to the looper of the thread that constructs the activity, which is the
     * main thread, so timeoutRunnable runs there.
     */
    private final Handler timeoutHandler = new Handler();
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // If the screen is already closing through accept, cancel or a cancel event, no
            // auto-cancel is sent.
            if (isFinishing()) {
                return;
            }
            FrtcIncommingActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    // The order is: notify the caller, store the local record, clear the app's
                    // in-call state, then close.
                    sendAutoCancelConferenceMsg(targetId);
                    saveMeetingMsg();
                    AppHelper.getInstance().resetCallStatus();
                    FrtcIncommingActivity.this.finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // These flags let the window show over the lock screen and turn the display on when the
        // call arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // When the display is off, acquiring a lock with ACQUIRE_CAUSES_WAKEUP switches it on. The
        // lock is released at once because FLAG_KEEP_SCREEN_ON keeps the display on while this
        // window is shown.
        if (!powerManager.isScreenOn()) {
            @SuppressWarnings("deprecation")
            PowerManager.WakeLock screenLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP
                            | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            screenLock.acquire();
            screenLock.release();
        }

        setContentView(R.layout.frtc_call_activity);
        initViews();
        initListeners();
        // initDatas must follow initViews because it writes into tvNick, tvTips and ivAvatar. It
        // also posts the timeout.
        initDatas();
        VibratorManager.getInstance().onIncomingCallRinging();
        // This in-call state is cleared again through resetCallStatus on timeout, cancel, cancel
        // event and onDestroy.
        AppHelper.getInstance().makeAppInCalling();
    }

    /**
     * Reads the phone's vibrate-when-ringing setting, using a different key and table for two
     * manufacturers. A key that is missing counts as off because the default passed is 0.
     */
    private boolean isVibrateWhenRinging() {
        ContentResolver resolver = getApplicationContext().getContentResolver();
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return Settings.System.getInt(resolver, "virate_in_normal", 0) == 1;
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
            return Settings.Global.getInt(resolver, "telephony_vibration_enabled", 0) == 1;
        }
        return Settings.System.getInt(resolver, "vibrate_when_ringing", 0) == 1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is swallowed, so the screen can only be left by accepting, cancelling, the
        // timeout or a cancel event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 目前只有单聊才保存通话申请记录
     * */
    private void saveMeetingMsg() {
        // 单聊
        if (pushType == 0 || pushType == 1) {
            // Stored as an already-read incoming text from the caller and flagged is_voice_call.
            EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
            // Set as sent from the caller, so the record is stored in the conversation with
            // targetId.
            message.setFrom(targetId);
            EMTextMessageBody txtBody = new EMTextMessageBody("对方已取消");
            message.addBody(txtBody);
            message.setUnread(false);
            message.setAttribute("is_voice_call", true);
            EMClient.getInstance().chatManager().saveMessage(message);
        }
    }

    private void initDatas() {
        Intent intent = getIntent();
        targetId = intent.getStringExtra("targetId");
        pushType = intent.getIntExtra("pushType", 0); // 默认是单聊语音
        isGroupChat = intent.getBooleanExtra("isGroupChat", false);
        confJson = intent.getStringExtra("confJson");
        String inviterId = intent.getStringExtra("inviter");
        isInvite = intent.getBooleanExtra("isInvite", false);

        // If targetId has no cached user, the name and avatar keep what the layout shows by
        // default.
        MPUserEntity userEntity = AppHelper.getInstance().getModel().getUserInfo(targetId);
        if (userEntity != null) {
            String realName = userEntity.getRealName();
            tvNick.setText(realName);
            AvatarUtils.setAvatarContent(this, realName, userEntity.getAvatar(), ivAvatar);
        }

        // With isInvite, the tip is the raw inviter extra. Otherwise pushType 0–3 each pick their
        // own text, and any other value keeps the video-meeting text. For example, isInvite=false
        // and pushType=2 gives the group voice text.
        String tips = isInvite ? inviterId : "邀请你进行视频会议...";
        if (!isInvite) {
            if (pushType == 0) {
                tips = "邀请你进行语音通话...";
            }
            else if (pushType == 1) {
                tips = "邀请你进行视频通话...";
            }
            else if (pushType == 2) {
                tips = "邀请你进行群语音通话...";
            }
            else if (pushType == 3) {
                tips = "邀请你进行群视频通话...";
            }
        }
        tvTips.setText(tips); 
        // The timeout is removed in onDestroy, so it cannot fire after the screen is gone.
        timeoutHandler.postDelayed(timeoutRunnable, TIMEOUT_INTERVAL);
    }

    private void initViews() {
        ivAvatar = (AvatarImageView) $(R.id.iv_avatar);
        tvNick = (TextView) $(R.id.tv_nick);
        tvTips = (TextView) $(R.id.tv_tips);
        btnCancel = (ImageView) $(com.shenqi.sqt.R.id.btn_cancel);
        btnAccept = (ImageView) $(R.id.btn_accept);
    }

    private void initListeners() {
        // Missing keys in confJson become empty strings through optString; ownerId is
        // meeting_owner_id (group invites) or the server's owner_id (1:1 calls), else "". On a
        // JSONException only an error toast is shown. The screen finishes in both cases.
        btnAccept.setOnClickListener((v)->{

            if (pushType == 1) {
            }
            else if (pushType == 2) {
            }
            else if (pushType == 3) {
            }
            try {
                JSONObject joinMeetingJson = new JSONObject(confJson);
                String meetingNumber = joinMeetingJson.optString("meeting_number");
                String meetingPwd = joinMeetingJson.optString("meeting_password");
                String ownerId = joinMeetingJson.optString("meeting_owner_id", joinMeetingJson.optString("owner_id", ""));
                MPUserEntity currentUser = MPClient.get().getCurrentUser();
                // The arguments are the session token, the current user's IM id, the meeting
                // number and password, the owner id, the user's real name, two fixed flags and
                // pushType.
                FrtcClient.getInstance().joinMeeting(
                        TokenManager.getInstance().getSession(),
                        currentUser.getImUserId(),
                        meetingNumber,
                        meetingPwd,
                        ownerId,
                        currentUser.getRealName(),
                        false,
                        true,
                        pushType);

                FrtcClient.getInstance().setTargetId(targetId);

                CallMessageUtils.sendToPCAcceptedNotice(meetingNumber, targetId);
            }
            catch (JSONException e) {
                e.printStackTrace();
                MyToast.showErrorToast("加入失败");
            }
            // Runs after both the successful join and the parse failure, so the screen closes
            // either way.
            finish();
        });
        btnCancel.setOnClickListener((v)->{
            // Only one-to-one calls (0 and 1) notify the caller and store a refusal. Group types
            // only reset the state and close.
            if (pushType == 0 || pushType == 1) {
                if (TextUtils.isEmpty(targetId)) {
                    MPLog.e(TAG, "sendCancelConferenceMsg targetId is null");
                }
                else {
                    sendCancelConferenceMsg(targetId);
                    FrtcMessageUtils.saveRefuseMessage(targetId, pushType);
                }
            }
            else if (pushType == 2) {
            }
            else if (pushType == 3) {
            }
            AppHelper.getInstance().resetCallStatus();
            MyToast.showInfoToast("已取消");
            finish();
        });
    }

    /**
     * Sends a CMD message with action "conf_action_cancel" to the caller. The conference attribute
     * carries back the same confJson this screen received.
     */
    private void sendCancelConferenceMsg(String to) {
        if (TextUtils.isEmpty(to)) {
            MPLog.e(TAG, "sendCancelConferenceMsg to is null");
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(
                "conf_action_cancel");
        cmdMsg.addBody(cmdBody);
        cmdMsg.setTo(to);
        cmdMsg.setAttribute("conference", confJson);
        MPMessageUtils.sendMessage(cmdMsg);
    }

    /**
     * Same message as sendCancelConferenceMsg except for the action string
     * "conf_action_auto_cancel".
     */
    private void sendAutoCancelConferenceMsg(String to) {
        if (TextUtils.isEmpty(to)) {
            MPLog.e(TAG, "sendCancelConferenceMsg to is null");
            return;
        }
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(
                "conf_action_auto_cancel");
        cmdMsg.addBody(cmdBody);
        cmdMsg.setTo(to);
        cmdMsg.setAttribute("conference", confJson);
        MPMessageUtils.sendMessage(cmdMsg);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MPLog.d(TAG, "onNewIntent");
    }

    /**
     * Ignores the requested colorResId and always uses frtc_bg_color.
     */
    @Override public void setWindowStatusBarColor(Activity activity, int colorResId) {
        super.setWindowStatusBarColor(activity, R.color.frtc_bg_color);
    }

    /**
     * Delivered on the main thread. The call status is reset before any check, so it is reset even
     * when the event belongs to another meeting. For example, if event.meetingNum and confJson's
     * meeting_number are both "123", a one-to-one call stores a read record and the screen closes.
     * If the numbers differ, the screen stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doCancelUI(EventCallCancel event) {
        AppHelper.getInstance().resetCallStatus();
        if (event.meetingNum != null) {
            try {
                JSONObject joinMeetingJson = new JSONObject(confJson);
                String meetingNumber = joinMeetingJson.optString("meeting_number");
                if (event.meetingNum.equals(meetingNumber)) {
                    if (!isGroupChat) {
                        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
                        message.setFrom(targetId);
                        MPLog.e(TAG, "event.fromUserId:" + event.fromUserId);
                        // A cancel that came from the current user's own id means another device
                        // of this user handled the call, so the record says so rather than
                        // "cancelled by the other side".
                        if (MPClient.get().getCurrentUser().getImUserId().equals(event.fromUserId)) {
                            EMTextMessageBody txtBody = new EMTextMessageBody("已在其他设备处理");
                            message.addBody(txtBody);
                        } else {
                            EMTextMessageBody txtBody = new EMTextMessageBody("对方已取消");
                            message.addBody(txtBody);
                        }
                        message.setUnread(false);
                        message.setAttribute("is_voice_call", true);
                        EMClient.getInstance().chatManager().saveMessage(message);
                    }
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cleanup for every exit path. The notification with id 1314 is cleared as well.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        VibratorManager.getInstance().stopRing();
        timeoutHandler.removeCallbacks(timeoutRunnable);
        AppHelper.getInstance().resetCallStatus();
        NotificationUtil.clearNotification(this, 1314);
    }
}
