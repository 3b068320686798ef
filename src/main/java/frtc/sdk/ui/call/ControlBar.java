/*
 * Wraps the in-call control bar layout and keeps its icons and labels in step with call state. The
 * constructor looks up each child view from the given container once and wires the clickable ones
 * to one shared ControlBarClickListener. It starts with the bar invisible and the more menu gone.
 * After that, the activity drives it through the update and set methods, which swap icons, labels,
 * alpha and enabled flags. Landscape and portrait title areas both live in the layout, and
 * onOrientationChanged shows one set and hides the other. Only contentSharing is kept for later
 * reuse: refreshContentState redraws the share button from it when a camera restriction is lifted.
 */
package frtc.sdk.ui.call;

import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import frtc.sdk.R;
import frtc.sdk.log.Log;
import frtc.sdk.util.Tools;

public class ControlBar {
    static final String TAG = "ControlBar";

    private boolean cameraRestricted = false;
    /**
     * Last value passed to updateContentState, starting false, so the share button shows the
     * start-sharing look until told otherwise; refreshContentState reads it back.
     */
    private boolean contentSharing = false;

    long baseTime = 0;

    CallActivity activity;
    private final RelativeLayout container;
    OnIndexSelectedListener callback;

    private Chronometer durationView;
    private TextView meetingNameView;
    private TextClockView currentTimeView;
    private ConstraintLayout titleMoreHotspot;//横屏HOT SPOT

    private Chronometer durationPortView;
    private TextView meetingNamePortView;
    private ConstraintLayout titleMoreHotspotPort;//竖屏HOT SPOT

    private Button endMeetingButton;
    private ImageView cameraSwitchButton;
    private ImageView speakerSwitchButton;

    private ConstraintLayout muteLayout;
    private ConstraintLayout videoMuteLayout;
    private ConstraintLayout shareContentLayout;
    private ConstraintLayout participantsLayout;
    private ConstraintLayout moreLayout;

    private ImageView videoMuteButton;
    private ImageView muteButton;
    private ImageView shareContentButton;
    private TextView participantCountView;
    private ImageView unviewButton;

    private ConstraintLayout moreMenuLayout;//更多菜单栏
    private ConstraintLayout inviteLayout;//邀请

    private ConstraintLayout startOverlayLayout;//开始recording和live
    private ConstraintLayout stopOverlayLayout;//结束recording和live
    private ConstraintLayout liveLayout;//live布局
    private ConstraintLayout recordLayout;//录制布局
    private ConstraintLayout remoteVideoMuteLayout;//保留远端视频布局
    private TextView cancelButton;//取消更多菜单栏
    private ImageView liveButton;
    private TextView liveText;
    private ImageView recordButton;
    private TextView recordText;
    private ImageView remoteVideoMuteButton;
    private TextView remoteVideoMuteText;

    private TextView muteText;
    private TextView videoMuteText;
    private TextView shareContentText;

    public ControlBar(final CallActivity activity, OnIndexSelectedListener callback, RelativeLayout container) {
        this.activity = activity;
        this.container = container;
        this.callback = callback;

        // INVISIBLE rather than GONE keeps the bar's layout space; the bar only appears after
        // showBar or setBarVisible(true).
        container.setVisibility(View.INVISIBLE);

        /**
         * 桌面视频会议控制栏
         */
        durationView = container.findViewById(R.id.duration);
        meetingNameView = container.findViewById(R.id.call_meeting_name);
        currentTimeView = container.findViewById(R.id.current_time);
        titleMoreHotspot = container.findViewById(R.id.call_title_more_hotspot);

        /**
         * 竖屏视频会议控制栏
         */
        durationPortView = container.findViewById(R.id.duration_port);
        meetingNamePortView = container.findViewById(R.id.call_meeting_name_port);
        titleMoreHotspotPort = container.findViewById(R.id.call_title_more_hotspot_port);

        endMeetingButton = container.findViewById(R.id.call_end_meeting);
        cameraSwitchButton = container.findViewById(R.id.call_camera_switch);
        speakerSwitchButton = container.findViewById(R.id.call_speaker_switch);

        muteLayout = container.findViewById(R.id.mute_layout);
        videoMuteLayout = container.findViewById(R.id.video_mute_layout);
        shareContentLayout = container.findViewById(R.id.share_content_layout);

        participantsLayout = container.findViewById(R.id.participants_layout);
        moreLayout = container.findViewById(R.id.more_layout);

        videoMuteButton = container.findViewById(R.id.video_mute_btn);
        muteButton = container.findViewById(R.id.mute_btn);

        shareContentButton = container.findViewById(R.id.share_content_btn);

        participantCountView = container.findViewById(R.id.participant_count);
        unviewButton = container.findViewById(R.id.iv_unview);

        //更多菜单栏
        moreMenuLayout = container.findViewById(R.id.call_more_menu);
        // The menu starts GONE, so the first toggleMoreMenu call opens it.
        moreMenuLayout.setVisibility(View.GONE);

        inviteLayout = container.findViewById(R.id.invite_layout);

        //开始/停止录制(Recording/Live)
        startOverlayLayout = container.findViewById(R.id.start_overlay_layout);
        stopOverlayLayout = container.findViewById(R.id.stop_overlay_layout);


        liveLayout = container.findViewById(R.id.live_layout);
        recordLayout = container.findViewById(R.id.record_layout);
        remoteVideoMuteLayout = container.findViewById(R.id.remote_video_mute_layout);

        cancelButton = container.findViewById(R.id.cancel_btn);
        liveButton = container.findViewById(R.id.live_btn);
        liveText = container.findViewById(R.id.text_live);

        recordButton = container.findViewById(R.id.record_btn);
        recordText = container.findViewById(R.id.text_record);
        remoteVideoMuteButton = container.findViewById(R.id.remote_video_mute_btn);
        remoteVideoMuteText = container.findViewById(R.id.text_remote_video_mute);

        // All clickable views share the one listener in clickListener. That field's initializer
        // runs before this constructor body, so it is already built here even though it is
        // declared near the end of the class.
        endMeetingButton.setOnClickListener(clickListener);
        cameraSwitchButton.setOnClickListener(clickListener);
        speakerSwitchButton.setOnClickListener(clickListener);
        titleMoreHotspot.setOnClickListener(clickListener);
        titleMoreHotspotPort.setOnClickListener(clickListener);

        videoMuteLayout.setOnClickListener(clickListener);
        muteLayout.setOnClickListener(clickListener);
        shareContentLayout.setOnClickListener(clickListener);

        participantsLayout.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(clickListener);

        inviteLayout.setOnClickListener(clickListener);

        startOverlayLayout.setOnClickListener(clickListener);
        stopOverlayLayout.setOnClickListener(clickListener);
        liveLayout.setOnClickListener(clickListener);
        recordLayout.setOnClickListener(clickListener);

        remoteVideoMuteLayout.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // These label views must be assigned before refreshContentState below, which writes
        // shareContentText.
        muteText = container.findViewById(R.id.text_mute);
        videoMuteText = container.findViewById(R.id.text_video_mute);
        shareContentText = container.findViewById(R.id.text_share_content);

        refreshContentState();///更新共享按钮文字及图片
        // Applies the current orientation once at construction so the right title hotspot shows
        // from the start, not only after the first configuration change.
        onOrientationChanged(activity.getResources().getConfiguration().orientation);
    }


    /**
     * Switches only between VISIBLE and GONE; if something has set the menu INVISIBLE, this call
     * leaves it unchanged.
     */
    void toggleMoreMenu() {
        if (moreMenuLayout.getVisibility() == View.VISIBLE) {
            moreMenuLayout.setVisibility(View.GONE);
        } else if (moreMenuLayout.getVisibility() == View.GONE) {
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 向上展示视频会议控制栏
     */
    public void showBar() {
        // Each show resets both chronometers' base to now. The duration shown therefore counts
        // from the latest showBar, not from the start of the call: showing the bar again after
        // five minutes reads zero.
        container.setVisibility(View.VISIBLE);
        durationView.setBase(SystemClock.elapsedRealtime());//设置计时器参考的初始值
        durationView.start();//开始计时器
        durationPortView.setBase(SystemClock.elapsedRealtime());//设置计时器参考的初始值
        durationPortView.start();//开始计时器
    }

    public void hideBar() {
        // Both chronometers stop before the bar hides. setBarVisible, by contrast, only changes
        // visibility and leaves them running or stopped as they were.
        durationView.stop();//停止计时器
        durationPortView.stop();//停止计时器

        container.setVisibility(View.INVISIBLE);
    }

    /**
     * 录制按钮状态更新
     *
     * @param recording
     */
    void updateRecordState(boolean recording) {
        // The button offers the opposite action: while recording it shows the stop icon and the
        // stop-record label, and otherwise the start icon and label.
        if (recording) {
            recordButton.setImageResource(R.drawable.call_icon_stop_record);
            recordText.setText(R.string.call_tool_bar_stop_record);
        } else {
            recordButton.setImageResource(R.drawable.call_icon_record);
            recordText.setText(R.string.call_tool_bar_start_record);
        }
    }

    /**
     * 保留远端视频按钮状态更新
     *
     * @param recording
     */
    public void updateRemoteVideoState(boolean recording) {
        // True shows the mute-remote-video icon with the receiving-videos label; false shows the
        // unmute icon with the stop-receiving label.
        if (recording) {
            remoteVideoMuteButton.setImageResource(R.drawable.call_icon_mute_remote_video);
            remoteVideoMuteText.setText(R.string.call_tool_bar_receiving_videos);
        } else {
            remoteVideoMuteButton.setImageResource(R.drawable.call_icon_unmute_remote_video);
            remoteVideoMuteText.setText(R.string.call_tool_bar_stop_receiving_videos);
        }
    }

    /**
     * 停止共享按钮状态更新
     *
     * @param sharing
     */
    public void updateContentState(boolean sharing) {
        // The flag is stored before redrawing so that refreshContentState can later restore this
        // same look, for example after setCameraRestricted(false).
        contentSharing = sharing;
        if (sharing) {
            shareContentButton.setImageResource(R.drawable.call_icon_stop_content);
            shareContentText.setText(R.string.call_tool_bar_stop_content);
        } else {
            shareContentButton.setImageResource(R.drawable.call_icon_share_content);
            shareContentText.setText(R.string.call_tool_bar_share_content);
        }
    }

    /**
     * 关闭视频按钮状态更新
     *
     * @param muted
     */
    public void updateVideoMuteState(boolean muted) {
        // Only the icon and label differ between the branches, and both use the normal text
        // colour. Enabled state and alpha are left to setVideoMuteEnabled and setCameraRestricted.
        if (muted) {
            videoMuteButton.setImageResource(R.drawable.call_icon_camera_off);
            videoMuteText.setText(R.string.call_tool_bar_video_unmute);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
        } else {
            videoMuteButton.setImageResource(R.drawable.call_icon_camera_on);
            videoMuteText.setText(R.string.call_tool_bar_video_mute);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
        }
    }

    /**
     * 隐藏及显示视频会议控制栏
     *
     * @param visible
     */
    public void setBarVisible(boolean visible) {
        Log.i(TAG, "control bar setVisible = " + visible);
        // Unlike showBar and hideBar, this does not reset, start or stop the chronometers.
        container.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 设置参会人数
     *
     * @param countStr
     */
    void setParticipantCount(String countStr) {
        Log.i(TAG, "setToolbarParticipantCount = " + countStr);
        // The text is shown exactly as given, with no formatting or count parsing.
        participantCountView.setText(countStr);
    }

    /**
     * 隐藏更多菜单栏
     */
    public void hideMoreMenu() {
        // Closes only; it never opens the menu, unlike toggleMoreMenu.
        if (moreMenuLayout.getVisibility() == View.VISIBLE) {
            moreMenuLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 检测横竖屏模式
     *
     * @param newConfig
     */
    public void onOrientationChanged(int newConfig) {
        // Any other value, such as ORIENTATION_UNDEFINED, matches neither branch and leaves every
        // view unchanged. The current-time view shows only in landscape.
        if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            titleMoreHotspotPort.setVisibility(View.GONE);

            titleMoreHotspot.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.VISIBLE);
        } else if (newConfig == Configuration.ORIENTATION_PORTRAIT) { //竖屏
            titleMoreHotspot.setVisibility(View.GONE);

            titleMoreHotspotPort.setVisibility(View.VISIBLE);
            currentTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置摄像头的可被限制标志
     *
     * @param restricted
     */
    void setCameraRestricted(boolean restricted) {
        cameraRestricted = restricted;
        // When restricted, the camera switch, video mute and share controls are all disabled and
        // dimmed to alpha 0.4. The share button is forced to its start-sharing look, but
        // contentSharing itself is not cleared.
        if (cameraRestricted) {
            cameraSwitchButton.setEnabled(false);
            cameraSwitchButton.setImageResource(R.drawable.call_icon_switch_camera_disabled);
            videoMuteLayout.setEnabled(false);
            videoMuteButton.setImageResource(R.drawable.call_icon_camera_on);
            videoMuteButton.setAlpha(0.4f);
            videoMuteText.setText(R.string.call_tool_bar_video_unmute);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color_disable));
            shareContentButton.setAlpha(0.4f);
            shareContentLayout.setEnabled(false);
            shareContentButton.setImageResource(R.drawable.call_icon_share_content);
            shareContentText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color_disable));
            shareContentText.setText(R.string.call_tool_bar_share_content);
        } else {
            // Lifting the restriction re-enables only the share controls and redraws them from
            // contentSharing. The camera switch and video mute stay disabled until
            // updateCameraSwitch or setVideoMuteEnabled turns them back on.
            shareContentButton.setAlpha(1.0f);
            shareContentLayout.setEnabled(true);
            shareContentText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
            refreshContentState();
        }
    }


    /**
     * 更新摄像头状态
     *
     * @param restricted
     */
    void updateCameraSwitch(boolean restricted) {
        // Only the camera switch's enabled state and icon change here; videoMuteLayout's enabled
        // state is left as it was. Both branches reset the video label to the normal colour.
        if (restricted) {
            cameraSwitchButton.setEnabled(false);
            cameraSwitchButton.setImageResource(R.drawable.call_icon_switch_camera_disabled);
            videoMuteText.setText(R.string.call_tool_bar_video_unmute);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
        } else {
            cameraSwitchButton.setEnabled(true);
            cameraSwitchButton.setImageResource(R.drawable.call_icon_switch_camera);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
        }
    }

    /**
     * 共享按钮及文字刷新
     */
    private void refreshContentState() {
        // Repeats updateContentState's drawing from the stored flag without changing it.
        if (contentSharing) {
            shareContentButton.setImageResource(R.drawable.call_icon_stop_content);
            shareContentText.setText(R.string.call_tool_bar_stop_content);
        } else {
            shareContentButton.setImageResource(R.drawable.call_icon_share_content);
            shareContentText.setText(R.string.call_tool_bar_share_content);
        }
    }

    /**
     * 控制iv_unview是否显示
     *
     * @param visible
     */
    public void setUnviewVisible(boolean visible) {
        // INVISIBLE keeps the indicator's space, so hiding it does not shift neighbouring views;
        // isUnviewVisible reads the same state back.
        unviewButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 直播状态更新
     *
     * @param living
     */
    /**
     * Marks the participants button while unmute requests wait.
     */
    void setRequestBadgeVisible(boolean visible) {
        // This uses the layout's selected state rather than visibility, so how the mark looks
        // depends on the layout's selector drawables.
        participantsLayout.setSelected(visible);
    }

    void updateLiveState(boolean living) {
        // Same pattern as updateRecordState: while live, the button shows the stop-live icon and
        // label.
        if (living) {
            liveButton.setImageResource(R.drawable.call_icon_stop_live);
            liveText.setText(R.string.call_tool_bar_stop_live);
        } else {
            liveButton.setImageResource(R.drawable.call_icon_live);
            liveText.setText(R.string.call_tool_bar_start_live);
        }
    }


    /**
     * 设置录制、直播按钮显示/不显示
     *
     * @param show
     */
    void setOverlayVisible(boolean show, boolean canLive) {
        // canLive matters only when show is true. Hiding sets all four overlay views GONE whatever
        // canLive says, so a later show must pass canLive again.
        if (show) {
            startOverlayLayout.setVisibility(View.VISIBLE);
            stopOverlayLayout.setVisibility(View.VISIBLE);
            recordLayout.setVisibility(View.VISIBLE);

            if (canLive) {
                liveLayout.setVisibility(View.VISIBLE);
            } else {
                liveLayout.setVisibility(View.GONE);
            }

        } else {
            startOverlayLayout.setVisibility(View.GONE);
            stopOverlayLayout.setVisibility(View.GONE);
            liveLayout.setVisibility(View.GONE);
            recordLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否未读信息可见
     */
    public boolean isUnviewVisible() {
        return unviewButton.getVisibility() == View.VISIBLE;
    }

    public void setMeetingName(String meetingName) {
        meetingNameView.setText(meetingName);///设置桌面视频会议描述
        meetingNamePortView.setText(meetingName);///设置竖屏视频会议描述
    }


    enum SPEAKER_STATE {
        DISABLE,
        ON,
        OFF,
    }

    void updateSpeakerState(SPEAKER_STATE state) {
        // DISABLE shows the same icon as ON, and nothing here disables the button. A null state
        // matches no branch and leaves the icon unchanged.
        if (state == SPEAKER_STATE.ON) {
            speakerSwitchButton.setImageResource(R.drawable.call_icon_speaker_on);
        } else if (state == SPEAKER_STATE.OFF) {
            speakerSwitchButton.setImageResource(R.drawable.call_icon_speaker_off);
        } else if (state == SPEAKER_STATE.DISABLE) {
            speakerSwitchButton.setImageResource(R.drawable.call_icon_speaker_on);
        }
    }

    enum AUDIO_MUTE_STATE {
        DISABLE,
        MUTE,
        UNMUTE,
    }

    /**
     * 麦克风静音按钮状态更新
     *
     * @param state
     */
    public void updateAudioMuteState(AUDIO_MUTE_STATE state) {
        //未保存语言设置时先设置语言
        if (!Tools.isSharePreferenceLan(activity)) {
            Tools.setLanguage(activity);
        }
        // MUTE shows the muted icon with the unmute label, offering the opposite action. DISABLE
        // and null fall to the last branch, which draws the same as MUTE.
        if (state == AUDIO_MUTE_STATE.MUTE) {
            muteButton.setImageResource(R.drawable.call_icon_mute);
            muteText.setText(R.string.call_tool_bar_unmute);
        } else if (state == AUDIO_MUTE_STATE.UNMUTE) {
            muteButton.setImageResource(R.drawable.call_icon_unmute);
            muteText.setText(R.string.call_tool_bar_mute);
        } else {
            muteButton.setImageResource(R.drawable.call_icon_mute);
            muteText.setText(R.string.call_tool_bar_unmute);
        }
    }

    /**
     * 设置关闭视频按钮是否可用
     *
     * @param enabled
     */
    public void setVideoMuteEnabled(boolean enabled) {
        // The 0.4 alpha and disabled text colour match the look setCameraRestricted gives the same
        // control.
        if (enabled) {
            videoMuteButton.setAlpha(1.0f);
            videoMuteLayout.setEnabled(true);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color));
        } else {
            videoMuteButton.setAlpha(0.4f);
            videoMuteLayout.setEnabled(false);
            videoMuteText.setTextColor(activity.getResources().getColor(R.color.call_tool_bar_text_color_disable));
        }
    }

    /**
     * One listener instance, holding this ControlBar, serves every clickable view wired in the
     * constructor.
     */
    private View.OnClickListener clickListener = new ControlBarClickListener(this);

    void onLayoutChanged(boolean embedded) {

    }

}
