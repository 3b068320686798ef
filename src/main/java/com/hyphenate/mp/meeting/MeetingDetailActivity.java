/*
 * Shows one scheduled meeting and lets the user copy its details or join it, and lets its owner
 * update, cancel or delete it. The meeting arrives as the "item" Parcelable and is drawn at once.
 * loadDetailData then fetches a fresh copy from FrtcClient and swaps it into meetingEntity on the
 * UI thread before redrawing; the same reload runs after a successful update. Cancel and delete
 * both remove the meeting and then look up the schedule entry bound to its reservation id,
 * removing that too when exactly one is found. After a removal the activity sets RESULT_OK and
 * finishes.
 */
package com.hyphenate.mp.meeting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.hxt.R;
import com.easemob.sqt.FrtcClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.meeting.entity.MeetingEntity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;
import com.lxj.xpopup.XPopup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingDetailActivity extends BaseActivity {

    private static final String TAG = "MeetingDetailActivity";

    /**
     * Request code for the update screen; onActivityResult reloads details only when that screen
     * returns with this code and RESULT_OK.
     */
    private static final int REQUEST_CODE_UPDATE = 1;

    private ImageView ivBack;
    private TextView tvOwner, tvTitle, tvStartTime, tvEndTime, tvMeetingNum, tvMeetingPwd, tvMeetingParts;
    private View rlParts;
    private ImageView ivCopyNum, ivCopyPwd;
    private Button btnJoinMeeting, btnCancelMeeting, btnUpdateMeeting, btnDeleteMeeting, btnCopyMeeting;

    /**
     * Formats epoch milliseconds to minute precision in the device's default time zone; used for
     * the start and end labels and the copied invitation text.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private ClipboardManager clipboard;
    /**
     * Starts as the intent's copy and is replaced by each successful detail fetch; listeners read
     * the field at click time, so they always see the latest copy.
     */
    private MeetingEntity meetingEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_meeting_detail);
        // Order matters: views must be bound before listeners attach to them and before initDatas
        // writes into them.
        initViews();
        initListeners();
        initDatas();
    }

    private void initDatas() {
        meetingEntity = getIntent().getParcelableExtra("item");
        // Set after the listeners are attached, but the copy listeners touch it only on click, by
        // which time it is set.
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Draws the intent's copy right away so the screen is filled before the network fetch
        // returns.
        setViewDatas();

        loadDetailData();
    }

    /**
     * Owner-only actions appear only when the meeting's owner id equals the logged-in IM user id.
     */
    private void refreshButtons() {
        // 只有创建者才显示按钮
        if (meetingEntity != null
                && meetingEntity.getOwnerId().equals(EMClient.getInstance().getCurrentUser())) {
            // Before the start, update and cancel are offered, and after the end, delete is
            // offered. In between (start 10:00, end 11:00, now 10:30) none is. Buttons are only
            // ever made visible, so one shown once stays shown through later refreshes.
            long currentTime = System.currentTimeMillis();
            if (currentTime < meetingEntity.getScheduleStartTime()) {  // 未开启
                btnUpdateMeeting.setVisibility(View.VISIBLE);
                btnCancelMeeting.setVisibility(View.VISIBLE);
            } else if (currentTime > meetingEntity.getScheduleEndTime()) {   // 已结束
                btnDeleteMeeting.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setViewDatas() {
        if (meetingEntity != null) {
            tvOwner.setText(meetingEntity.getOwnerName());
            tvTitle.setText(meetingEntity.getMeetingName());
            tvMeetingNum.setText(meetingEntity.getMeetingNumber());
            tvMeetingPwd.setText(meetingEntity.getMeetingPassword());
            tvStartTime.setText(dateFormat.format(new Date(meetingEntity.getScheduleStartTime())));
            tvEndTime.setText(dateFormat.format(new Date(meetingEntity.getScheduleEndTime())));
            List<MeetingEntity.FrtcUser> partList = meetingEntity.getInvitedUsersDetails();
            // Count is the owner plus the invited users, e.g. three invited users give 4; a null
            // list counts the owner alone.
            int parts = 1; //自己
            if (partList == null) {
                parts = 1;
            } else {
                parts += partList.size();
            }

            // Shows the count followed by the character for people.
            tvMeetingParts.setText(String.format("%s人", parts));
        }
        // Runs even when meetingEntity is null; refreshButtons checks for null itself.
        refreshButtons();
    }

    private void initViews() {
        ivBack = $(R.id.iv_back);
        tvOwner = $(R.id.tv_owner);
        tvTitle = $(R.id.tv_title);
        tvStartTime = $(R.id.tv_start_time);
        tvEndTime = $(R.id.tv_end_time);
        tvMeetingNum = $(R.id.tv_meeting_number);
        tvMeetingPwd = $(R.id.tv_meeting_password);
        tvMeetingParts = $(R.id.tv_meeting_parts);
        rlParts = $(R.id.rl_parts);
        ivCopyNum = $(R.id.iv_copy_number);
        ivCopyPwd = $(R.id.iv_copy_pwd);
        btnJoinMeeting = $(R.id.btn_join_meeting);
        btnCancelMeeting = $(R.id.btn_cancel_meeting);
        btnUpdateMeeting = $(R.id.btn_update_meeting);
        btnDeleteMeeting = $(R.id.btn_delete_meeting);
        btnCopyMeeting = $(R.id.btn_copy_meeting);
    }

    private void initListeners() {
        ivBack.setOnClickListener(v -> finish());

        ivCopyNum.setOnClickListener(v -> {
            // Copies only the bare meeting number, with no label.
            clipboard.setPrimaryClip(ClipData.newPlainText(null, meetingEntity.getMeetingNumber()));
            MyToast.showInfoToast("会议号复制到剪切板");
        });

        ivCopyPwd.setOnClickListener(v -> {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, meetingEntity.getMeetingPassword()));
            MyToast.showInfoToast("会议密码复制到剪切板");
        });

        rlParts.setOnClickListener(v -> {
            // Passes the whole current meeting under "parts" to the participant list screen.
            startActivity(new Intent(this, MeetingPartsListActivity.class)
                    .putExtra("parts",meetingEntity));
        });

        btnCopyMeeting.setOnClickListener(v -> {
            MPUserEntity currentUser = MPClient.get().getCurrentUser();
            // Does nothing without a logged-in user or a loaded meeting.
            if (currentUser == null || meetingEntity == null) {
                return;
            }
            String userName = currentUser.getRealName();
            String title = meetingEntity.getMeetingName();
            String startTime = dateFormat.format(new Date(meetingEntity.getScheduleStartTime()));
            String endTime = dateFormat.format(new Date(meetingEntity.getScheduleEndTime()));
            String meetingNum = meetingEntity.getMeetingNumber();
            String meetingPwd = meetingEntity.getMeetingPassword();
            String joinBy = getString(R.string.open_client_to_join_meeting);
            // Builds a multi-line invitation with the inviter's name, title, start, end, number,
            // password and the localized join instruction, each line ending in a newline.
            StringBuilder builder = new StringBuilder();
            builder.append(userName + " 邀请你参加会议").append("\n")
                    .append("会议主题：" + title).append("\n")
                    .append("开始时间: " + startTime).append("\n")
                    .append("结束时间: " + endTime).append("\n")
                    .append("会议号: " + meetingNum).append("\n")
                    .append("会议密码: " + meetingPwd).append("\n")
                    .append(joinBy).append("\n");
            clipboard.setPrimaryClip(ClipData.newPlainText(null, builder.toString()));
            MyToast.showInfoToast("会议信息复制到剪切板");
        });

        btnJoinMeeting.setOnClickListener(v -> {
            MPUserEntity user = MPClient.get().getCurrentUser();
            // Same guard as the copy button: no user or no meeting means no join.
            if (user == null || meetingEntity == null) {
                return;
            }

            // Joins with the current session token, the user's IM id and real name, and the
            // meeting's number, password and owner id; the two flags and the 4 are passed as they
            // stand.
            FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().getSession(), user.getImUserId(),
                    meetingEntity.getMeetingNumber(), meetingEntity.getMeetingPassword(), meetingEntity.getOwnerId(),
                    user.getRealName(), true, true, 4);
        });

        // Static XPopup setting, applied before any confirm dialog below is built, so those
        // dialogs take the SDK's accent color.
        XPopup.setPrimaryColor(getResources().getColor(frtc.sdk.R.color.colorAccent));
        btnCancelMeeting.setOnClickListener(v -> {
            // Cancellation starts only after the user confirms in the dialog.
            new XPopup.Builder(this).asConfirm(null, "您确定要取消当前会议吗？", () -> doCancelMeeting()).show();
        });

        btnUpdateMeeting.setOnClickListener(v -> {
            // Opens the booking screen in update mode with the current meeting; its OK result
            // triggers a reload.
            Intent intent = new Intent(this, AppointmentMeeting.class);
            intent.putExtra("isUpdate", true);
            intent.putExtra("entity", meetingEntity);
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        });

        btnDeleteMeeting.setOnClickListener(v -> {
            new XPopup.Builder(this).asConfirm(null, "您确定要删除当前会议吗？",
                    () -> doDeleteMeeting()).show();
        });
    }

    /**
     * Removes the meeting in three chained async steps: deleteMeeting on FrtcClient, then
     * getBindSchedule for the same reservation id, then deleteSchedule for the bound entry. Once
     * the meeting is gone, every schedule branch except a failed lookup request sets RESULT_OK and
     * finishes; the schedule outcome only changes the toast.
     */
    private void doDeleteMeeting() {
        FrtcClient.getInstance().deleteMeeting(TokenManager.getInstance().getSession(),
                meetingEntity.getReservationId(), new EMDataCallBack<String>() {
                    @Override
                    public void onSuccess(String value) {
                        // Reached only after the meeting is gone; the schedule lookup uses the
                        // same reservation id.
                        EMAPIManager.getInstance().getBindSchedule(meetingEntity.getReservationId(), new EMDataCallBack<String>() {
                            @Override
                            public void onSuccess(String value) {
                                MPLog.d(TAG, "getBindSchedule-value:" + value);
                                try {
                                    JSONObject json = new JSONObject(value);

                                    // Continues only if the reply's status is "OK" in any letter
                                    // case; otherwise it is treated as having no bound schedule.
                                    if ("OK".equalsIgnoreCase(json.optString("status"))) {
                                        JSONArray arr = json.optJSONArray("entities");
                                        // The schedule is removed only when exactly one entity is
                                        // bound; zero or several leave schedules untouched and
                                        // still report success.
                                        if (arr != null && arr.length() == 1) {
                                            JSONObject obj = arr.optJSONObject(0);
                                            // optInt yields 0 when the entity has no id.
                                            int id = obj.optInt("id");
                                            EMAPIManager.getInstance().deleteSchedule(id, new EMDataCallBack<String>() {
                                                @Override
                                                public void onSuccess(String value) {
                                                    // Toast, setResult and finish go through
                                                    // runOnUiThread, so they run on the main thread
                                                    // whichever thread the callback arrives on.
                                                    runOnUiThread(()->{
                                                        MyToast.showInfoToast("删除会议和日程成功！");
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    });
                                                }

                                                @Override
                                                public void onError(int error, String errorMsg) {
                                                    // A failed schedule removal is logged, but the
                                                    // screen still closes with RESULT_OK because the
                                                    // meeting is already deleted.
                                                    MPLog.e(TAG, "deleteSchedule:" + errorMsg);
                                                    runOnUiThread(()->{
                                                        MyToast.showInfoToast("删除会议成功！");
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    });
                                                }
                                            });
                                        } else {
                                            runOnUiThread(()->{
                                                MyToast.showInfoToast("删除会议成功！");
                                                setResult(RESULT_OK);
                                                finish();
                                            });
                                        }
                                    } else {
                                        runOnUiThread(()->{
                                            MyToast.showInfoToast("删除会议成功！");
                                            setResult(RESULT_OK);
                                            finish();
                                        });
                                    }
                                } catch (JSONException e) {
                                    // A lookup reply that is not valid JSON is logged and treated
                                    // like no bound schedule.
                                    e.printStackTrace();
                                    MPLog.e(TAG, "getBindSchedule:" + MPLog.getStackTraceString(e));
                                    runOnUiThread(()->{
                                        MyToast.showInfoToast("删除会议成功！");
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                                }
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                // If the lookup request fails, only an error toast shows. No
                                // result is set and the screen stays open, though the meeting is
                                // already deleted.
                                runOnUiThread(()-> MyToast.showErrorToast("删除会议成功，获取绑定的日程失败"));
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // The meeting was not removed, so no schedule step runs and the screen
                        // stays open.
                        runOnUiThread(()-> MyToast.showErrorToast("删除会议失败！"));
                    }
                });
    }

    /**
     * Same chain and server call as doDeleteMeeting, with cancel wording. A missing or ambiguous
     * bound schedule, a non-OK status and a failed schedule removal all report that the schedule
     * was not cancelled. An unparsable lookup reply reports plain success.
     */
    private void doCancelMeeting() {
        FrtcClient.getInstance().deleteMeeting(TokenManager.getInstance().getSession(),
                meetingEntity.getReservationId(), new EMDataCallBack<String>() {
                    @Override
                    public void onSuccess(String value) {
                        EMAPIManager.getInstance().getBindSchedule(meetingEntity.getReservationId(), new EMDataCallBack<String>() {
                            @Override
                            public void onSuccess(String value) {
                                MPLog.d(TAG, "getBindSchedule-value:" + value);
                                try {
                                    JSONObject json = new JSONObject(value);

                                    if ("OK".equalsIgnoreCase(json.optString("status"))) {
                                        JSONArray arr = json.optJSONArray("entities");
                                        if (arr != null && arr.length() == 1) {
                                            JSONObject obj = arr.optJSONObject(0);
                                            int id = obj.optInt("id");
                                            // Reached only for exactly one bound schedule entry;
                                            // its id is 0 if the entry has none.
                                            EMAPIManager.getInstance().deleteSchedule(id, new EMDataCallBack<String>() {
                                                @Override
                                                public void onSuccess(String value) {
                                                    runOnUiThread(()-> {
                                                        MyToast.showInfoToast("会议已取消！");
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    });
                                                }

                                                @Override
                                                public void onError(int error, String errorMsg) {
                                                    MPLog.e(TAG, "deleteSchedule:" + errorMsg);
                                                    runOnUiThread(()-> {
                                                        MyToast.showInfoToast("取消会议成功, 取消日程失败！");
                                                        setResult(RESULT_OK);
                                                        finish();
                                                    });
                                                }
                                            });
                                        } else {
                                            runOnUiThread(()-> {
                                                MyToast.showInfoToast("取消会议成功, 取消日程失败！");
                                                setResult(RESULT_OK);
                                                finish();
                                            });
                                        }
                                    } else {
                                        runOnUiThread(()-> {
                                            MyToast.showInfoToast("取消会议成功, 取消日程失败！");
                                            setResult(RESULT_OK);
                                            finish();
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    MPLog.e(TAG, "getBindSchedule:" + MPLog.getStackTraceString(e));
                                    runOnUiThread(()-> {
                                        MyToast.showInfoToast("取消会议成功！");
                                        setResult(RESULT_OK);
                                        finish();
                                    });
                                }
                            }

                            @Override
                            public void onError(int error, String errorMsg) {
                                // As with deletion, no result is set and the screen stays open
                                // even though the meeting is already cancelled.
                                runOnUiThread(()-> MyToast.showErrorToast("取消会议成功，获取绑定的日程失败"));
                            }
                        });
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // Nothing was cancelled; the screen stays open for another attempt.
                        runOnUiThread(()-> MyToast.showErrorToast("取消会议失败！"));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the update screen triggers a reload; a cancelled edit
        // keeps the current data.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE) {
            loadDetailData();
        }
    }

    /**
     * Fetches the meeting by reservation id and rebuilds a MeetingEntity from the JSON reply;
     * without a passed-in meeting there is no id to fetch, so it returns early.
     */
    private void loadDetailData() {
        // 获取会议详情
        if(meetingEntity == null){
            return;
        }
        FrtcClient.getInstance().getMeetingItem(TokenManager.getInstance().getSession(),
                meetingEntity.getReservationId(), new EMDataCallBack<String>() {
                    @Override
                    public void onSuccess(String value) {
                        MPLog.d(TAG, "getMeetingItem-value:" + value);
                        try {
                            JSONObject json = new JSONObject(value);
                            // opt getters never throw on absent keys: missing strings become "",
                            // missing numbers 0 and missing booleans false.
                            String meeting_type = json.optString("meeting_type");
                            String recurrence_type = json.optString("recurrence_type");
                            String meeting_number = json.optString("meeting_number"); //会议号
                            String meeting_name = json.optString("meeting_name");
                            String meeting_description = json.optString("meeting_description");
                            // These values are later wrapped in new Date, so they are treated as
                            // epoch milliseconds.
                            long schedule_start_time = json.optLong("schedule_start_time");
                            long schedule_end_time = json.optLong("schedule_end_time");
                            String meeting_room_id = json.optString("meeting_room_id");
                            String call_rate_type = json.optString("call_rate_type");
                            String meeting_password = json.optString("meeting_password");
                            String reservation_id = json.optString("reservation_id");
                            String recurrence_gid = json.optString("recurrence_gid");
                            String mute_upon_entry = json.optString("mute_upon_entry");
                            boolean guest_dial_in = json.optBoolean("guest_dial_in");
                            boolean watermark = json.optBoolean("watermark");
                            String watermark_type = json.optString("watermark_type");
                            String owner_id = json.optString("owner_id");// 创建者id
                            String owner_name = json.optString("owner_name");// 创建者name
                            String meeting_url = json.optString("meeting_url");

                            JSONArray arr = json.optJSONArray("invited_users_details");
                            List<MeetingEntity.FrtcUser> invitedUsersDetails = null;
                            // An absent or empty array leaves the list null, which setViewDatas
                            // counts as the owner alone.
                            if (arr != null && arr.length() > 0) {
                                invitedUsersDetails = new ArrayList<>();
                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.optJSONObject(i);
                                    // Array entries that are not JSON objects are skipped.
                                    if (obj != null) {
                                        MeetingEntity.FrtcUser user = new MeetingEntity.FrtcUser();
                                        user.userId = obj.optString("user_id");
                                        user.userName = obj.optString("username");
                                        user.realName = obj.optString("real_name");
                                        invitedUsersDetails.add(user);
                                    }
                                }
                            }
                            MeetingEntity item = new MeetingEntity(meeting_number, meeting_name, meeting_type,
                                    meeting_password, owner_name, owner_id, reservation_id, schedule_start_time,
                                    schedule_end_time, recurrence_type, meeting_description, meeting_room_id,
                                    call_rate_type, mute_upon_entry, guest_dial_in, watermark, watermark_type,
                                    invitedUsersDetails, meeting_url);
                            // The entity is built on the callback's thread and assigned only on
                            // the UI thread, so meetingEntity and the views change together.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    meetingEntity = item;
                                    setViewDatas();
                                }
                            });
                        } catch (JSONException e) {
                            // A reply that is not a JSON object is only printed; the previous data
                            // stays on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        // Fetch errors are only logged; the screen keeps showing the last loaded
                        // data.
                        MPLog.d(TAG, "getMeetingItem-onError:" + errorMsg);
                    }
                });
    }

    private String getDurationStr() {
        if (meetingEntity == null) {
            return "";
        }
        long duration = meetingEntity.getScheduleEndTime() - meetingEntity.getScheduleStartTime();
        duration = duration / (1000 * 60);
        int hours = (int) (duration / 60);
        int minutes = (int) (duration % 60);
        if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        } else {
            return minutes + "分钟";
        }
    }
}
