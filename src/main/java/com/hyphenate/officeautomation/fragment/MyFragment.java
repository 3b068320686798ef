/*
 * Shows the logged-in user's profile tab: the name, the first organization's full name and the
 * avatar, plus rows that open personal info, about, favorites, stickers and settings screens. The
 * fragment registers with the event bus in initView and unregisters in onDestroy, and it redraws
 * on user refresh events and on every resume. When the meeting client reports support, it listens
 * for meeting status both after activity creation and on meeting refresh events. On certain
 * disconnects it records a call-time or cancel message, and on invitations it opens the call
 * screen with the invited user ids.
 */
package com.hyphenate.officeautomation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.sqt.FrtcClient;
import com.hyphenate.call.FrtcMessageUtils;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseShowBigImageActivity;
import com.hyphenate.easeui.utils.AvatarUtils;
import com.hyphenate.easeui.widget.AvatarImageView;
import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.eventbus.Subscribe;
import com.hyphenate.eventbus.ThreadMode;
import com.hyphenate.mp.utils.MPMessageUtils;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.events.EventUsersRefresh;
import com.hyphenate.mp.events.frtc.EventMeetingsRefresh;
import com.hyphenate.mp.meeting.CallTopActivity;
import com.hyphenate.mp.ui.AddStickerActivity;
import com.hyphenate.mp.ui.collect.FavListActivity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPOrgEntity;
import com.hyphenate.officeautomation.ui.AboutActivityNew;
import com.hyphenate.officeautomation.ui.PersonalInfoActivity;
import com.hyphenate.officeautomation.ui.SettingsActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import frtc.sdk.interfaces.IMeetingStatusListener;
import frtc.sdk.interfaces.MeetingJoinInfo;
import frtc.sdk.interfaces.MeetingStateNotify;
import frtc.sdk.interfaces.ParticipantBean;
import frtc.sdk.internal.model.FrtcMeetingStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements IMeetingStatusListener {

    private static final String TAG = "MyFragment";
    protected TextView mTvName;
    protected TextView mTvAvatar;
    protected TextView mTvCompany;
    protected RelativeLayout mRlSettings;
    protected RelativeLayout mRlAbout;
    protected AvatarImageView mIvAvatar;
    private RelativeLayout mCollection;
    /**
     * Kept as a field but not read or written by any method here.
     */
    private long lastNotifyTime = 0;

    @Override
    public void initView(View view) {
        // Without an activity no listeners are wired and the bus registration is skipped, so
        // onDestroy's unregister then covers a subscriber that was never registered.
        if (getActivity() == null) return;
        MPEventBus.getDefault().register(this);

        mTvName = view.findViewById(R.id.tv_name);
        mTvCompany = view.findViewById(R.id.tv_company);
        mTvAvatar = view.findViewById(R.id.tv_avatar);
        mIvAvatar = view.findViewById(R.id.iv_avatar);

        mRlSettings = view.findViewById(R.id.rl_settings);
        mRlAbout = view.findViewById(R.id.rl_about);
        mCollection = view.findViewById(R.id.rl_collect);

        view.findViewById(R.id.ll_my).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), PersonalInfoActivity.class));
        });

        mRlAbout.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AboutActivityNew.class));
        });

        mCollection.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), FavListActivity.class));
        });
        view.findViewById(R.id.rl_sticker).setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), AddStickerActivity.class));
        });
        // The avatar opens full screen only when the login user has a non-empty avatar. A value
        // such as "/img/a.png" is appended to the app server address, while anything starting with
        // "http" (https included) is used as is.
        mIvAvatar.setOnClickListener(v -> {
            LoginUser user = UserProvider.getInstance().getLoginUser();
            if (user == null) return;
            String avatar = user.getAvatar();
            if (TextUtils.isEmpty(avatar)) return;
            Intent intent = new Intent(getActivity(), EaseShowBigImageActivity.class);
            if (avatar == null) return;
            String path = avatar.startsWith("http") ? avatar : MPClient.get().getAppServer() + avatar;
            intent.putExtra("remote_url", path);
            startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsersRefresh(EventUsersRefresh e) {
        // Delivered on the main thread, so showData can touch the views directly.
        showData();
    }

    /** Meetings are on once the server settings name a meeting server, often after this tab is made. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingsRefresh(EventMeetingsRefresh e) {
        if (FrtcClient.getInstance().isSupport()) {
            FrtcClient.getInstance().addListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mRlSettings is bound in initView, so that must already have run or this line throws.
        mRlSettings.setOnClickListener(v -> startActivity(new Intent(getContext(), SettingsActivity.class)));
        showData();
        if (FrtcClient.getInstance().isSupport()) {
            FrtcClient.getInstance().addListener(this);
        }
    }

    /**
     * Fills the views from the current login user and returns quietly when there is none. The
     * company and name are only overwritten when non-empty, so earlier text stays otherwise. The
     * avatar is always reset and gets the nickname, which may be empty.
     */
    private void showData() {
        LoginUser user = UserProvider.getInstance().getLoginUser();
        if (user == null) return;
        // Only the first organization counts: with orgs [A, B], A's full name is shown.
        if (user.getEntityBean() != null && user.getEntityBean().getOrgEntities() != null) {
            List<MPOrgEntity> list = user.getEntityBean().getOrgEntities();
            if (!list.isEmpty()) {
                String fullName = list.get(0).getFullName();
                if (!TextUtils.isEmpty(fullName)) {
                    mTvCompany.setText(fullName);
                }
            }
        }
        String nickName = user.getNickname();
        if (!TextUtils.isEmpty(nickName)) {
            mTvName.setText(nickName);
        }
        AvatarUtils.setAvatarContent(getActivity(), nickName, user.getAvatar(), mIvAvatar);
    }

    public void refresh() {
        showData();
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redrawing on each resume picks up profile changes made in other screens while this one
        // was paused.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MPEventBus.getDefault().unregister(this);
        // Mirrors the isSupport check used when adding the listener.
        if (FrtcClient.getInstance().isSupport()) {
            FrtcClient.getInstance().removeListener(this);
        }
    }

    /**
     * Sends a CMD message with action "conf_action_cancel" to the client's current target id. Its
     * "conference" attribute carries the meeting number, password and owner id. This happens only
     * for push types 0 and 1 and only when a current meeting exists.
     */
    private void sendCancelNotice() {
        int type = FrtcClient.getInstance().getCurrentPushType();
        if (type == 0 || type == 1) {
            MeetingJoinInfo joinInfo = FrtcClient.getInstance().getCurrentMeetingInfo();
            if (joinInfo != null) {
                String target = FrtcClient.getInstance().getTargetId();
                final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
                EMCmdMessageBody cmdBody = new EMCmdMessageBody("conf_action_cancel");
                message.addBody(cmdBody);
                message.setTo(target);
                JSONObject attr = new JSONObject();
                // If a put fails, the exception is printed and whatever keys were already added
                // are still sent.
                try {
                    attr.put("meeting_number", joinInfo.getMeetingNumber());
                    attr.put("meeting_password", joinInfo.getMeetingPwd());
                    attr.put("meeting_owner_id", joinInfo.getMeetingOwnerId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                message.setAttribute("conference", attr);
                MPMessageUtils.sendMessage(message);
            }
        }
    }

    @Override
    public void onMeetingStateNotify(MeetingStateNotify notify) {
        if (FrtcMeetingStatus.DISCONNECTED == notify.getMeetingStatus()) {
            int reason = notify.getReason();
            if (reason == 14 || reason == 7) {
                MyToast.showInfoToast("通话结束");
                if (FrtcClient.getInstance().isEstablished()) {
                    FrtcMessageUtils.saveCallTimeMessage();
                } else {
                    sendCancelNotice();
                    FrtcMessageUtils.saveCancelMessage();
                }
            }
        }
    }

    @Override
    public void onInviteUserNotify(List<ParticipantBean> list) {
        if (getActivity() == null) return;
        // The list starts with the current user's id, so the call screen always includes self
        // first.
        ArrayList<Integer> pickedList = new ArrayList<>();
        Integer selfUserId = Integer.valueOf(MPClient.get().getCurrentUser().getUserId());
        pickedList.add(selfUserId);
        if (list != null && list.size() > 0) {
            // Ids are quoted and joined for the lookup, with embedded single quotes doubled:
            // participants 12 and 34 give "'12','34'".
            List<EaseUser> users = AppHelper.getInstance().getModel().getUserExtInfos(
                    list.stream().map(
                            e -> "'" + String.valueOf(e.getUserId()).replace("'", "''") + "'")
                            .collect(Collectors.joining(",")));
            for (EaseUser user : users) {
                if (!pickedList.contains(user.getId())) {
                    pickedList.add(Integer.valueOf(user.getId()));
                }
            }
        }
        // The call screen is started through runOnUiThread, so it opens on the UI thread whichever
        // thread delivers this callback.
        getActivity().runOnUiThread(() -> {
            Intent intent = new Intent(getActivity(), CallTopActivity.class);
            intent.putExtra("isSchedule", true);
            intent.putIntegerArrayListExtra("pickedList", pickedList);
            startActivity(intent);
        });
    }

    @Override
    public void onParticipantChangeNotify(List<ParticipantBean> list) {
        // Only logs the participant count and current push type; no state changes here.
        int pushType = FrtcClient.getInstance().getCurrentPushType();
        MPLog.e(TAG, "onParticipantChangeNotify==>" + list.size() + ", pushType" + pushType);
    }
}
