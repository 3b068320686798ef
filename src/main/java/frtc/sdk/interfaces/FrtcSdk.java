package frtc.sdk.interfaces;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import frtc.sdk.CommonMeetingParam;
import frtc.sdk.CommonParam;
import frtc.sdk.DisconnectAllParticipantsParam;
import frtc.sdk.internal.CallManager;
import frtc.sdk.internal.impl.FrtcSdkCore;
import frtc.sdk.internal.jni.support.CallState;
import frtc.sdk.internal.jni.support.CallStatus;
import frtc.sdk.internal.jni.support.MakeCallParam;
import frtc.sdk.internal.jni.support.MeetingInfoNotify;
import frtc.sdk.internal.model.FrtcMeetingStatus;
import frtc.sdk.internal.model.ParticipantChangeEvent;
import frtc.sdk.internal.model.ParticipantInfo;
import frtc.sdk.internal.service.FRTCService;
import frtc.sdk.internal.service.MessengerWrapper;
import frtc.sdk.log.Log;
import frtc.sdk.ui.call.CallActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The SDK's entry point for the app: set up once in the main process, it names this install to
 * the meeting server (client id), binds the FRTC service that runs the native SDK, and runs a
 * meeting: the make-call request, the in-call screen, the statistics timer, and the meeting state
 * (and, for a join that invites by its listener, the invitation of more people) told to the
 * listener the join was given.
 */
public class FrtcSdk {

    private static final String TAG = "FrtcSdk";
    private static final String PREFS = "frtc_sdk_settings";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String DATA = "frtc.sdk.internal.model.SDKMsg.Keys.DATA";
    private static final String PEER = "frtc.sdk.internal.model.SDKMsg.PEER";
    private static final int CALL_RATE = 4096;
    private static final FrtcSdk instance = new FrtcSdk();

    private Context context;
    private String clientId;
    private boolean noiseBlock;
    private String version = "";
    private MessengerWrapper service;
    private Messenger replies;
    private CallManager callManager;
    private MeetingJoinInfo meetingJoinInfo;
    private IMeetingStatusListener meetingStatusListener;
    private MeetingInfoNotify meetingInfo;
    private CallStatus callStatus;
    private List<ParticipantBean> participants = new ArrayList<>();
    private CallActivity callScreen;
    private FrtcSdkCore core;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder == null) {
                return; // the host runs no FRTC service for this app
            }
            service = new MessengerWrapper(binder);
            service.registerClient(replies);
            service.requestSdkVersion();
            if (meetingJoinInfo != null) {
                makeCall();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public static FrtcSdk getInstance() {
        return instance;
    }

    /**
     * Keeps the application context and this install's client id (made on first use and kept in
     * shared preferences), and binds the FRTC service.
     */
    public synchronized void initialize(Context context) {
        this.context = context.getApplicationContext();
        SharedPreferences prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        Handler main = new Handler(Looper.getMainLooper(), this::onServiceMessage);
        replies = new Messenger(main);
        callManager = new CallManager(this.context, main);
        service = null;
        this.context.bindService(new Intent(this.context, FRTCService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public String getClientId() {
        return clientId;
    }

    /** The native SDK's version, once the service has told it. */
    public String getVersion() {
        return version;
    }

    public void setNoiseBlock(boolean enabled) {
        this.noiseBlock = enabled;
    }

    /**
     * Calls into the meeting and opens the in-call screen; the listener hears the meeting's state
     * and participants until it ends (and again when the screen rejoins it).
     */
    public synchronized void joinMeeting(MeetingJoinInfo info, IMeetingStatusListener listener) {
        this.meetingJoinInfo = info;
        this.meetingStatusListener = listener;
        meetingInfo = null;
        callStatus = null;
        participants = new ArrayList<>();
        core = new FrtcSdkCore(context, info.getServer());
        notifyState(FrtcMeetingStatus.CONNECTING, 0);
        if (service != null) {
            makeCall();
        } else {
            // not bound (yet, or any more): the call goes out once the service is connected
            context.bindService(new Intent(context, FRTCService.class), connection, Context.BIND_AUTO_CREATE);
        }
        context.startActivity(new Intent(context, CallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Joins the meeting again after its link dropped, for the listener that joined it. */
    public void rejoinMeeting(MeetingJoinInfo info) {
        joinMeeting(info, meetingStatusListener);
    }

    private void makeCall() {
        MeetingJoinInfo info = meetingJoinInfo;
        service.enableNoiseBlock(noiseBlock);
        service.makeCall(new MakeCallParam(info.getMeetingNumber(), info.getServer(), info.getDisplayName(),
                info.getUserToken(), info.getMeetingPwd(), CALL_RATE, CALL_RATE, info.getUserId()));
        service.sendDelayedMakeCall();
    }

    /**
     * Invites more people into the running meeting when it was joined to invite by its listener:
     * the listener gets the current participants. False for any other meeting (the screen shows
     * its invitation instead).
     */
    public boolean inviteUsers() {
        if (meetingJoinInfo == null || !meetingJoinInfo.isInviteByListener()) {
            return false;
        }
        meetingStatusListener.onInviteUserNotify(participants);
        return true;
    }

    /** Leaves the running meeting; the end arrives as its DISCONNECTED state. */
    public synchronized void frtcSdkLeaveMeeting() {
        if (service != null && meetingJoinInfo != null) {
            service.leaveMeeting();
        }
    }

    /** Answers the meeting's request for its password. */
    public void submitPasscode(String passcode) {
        if (service != null) {
            service.setPasscodeResponse(passcode);
        }
    }

    /** Sends this device's mute states to the meeting. */
    public void sendMuteState(boolean muteAudio, boolean muteVideo) {
        if (service != null) {
            service.muteLocalAudio(muteAudio);
            service.muteLocalVideo(muteVideo);
            service.sendMuteState(muteAudio, muteVideo);
        }
    }

    /** Whether the far end's video is received. */
    public void muteRemoteVideo(boolean muted) {
        if (service != null) {
            service.muteRemotePeopleVideo(muted);
        }
    }

    /** Starts or stops sending this device's content (its screen) into the meeting. */
    public void sendContent(boolean start) {
        if (service == null) {
            return;
        }
        if (start) {
            service.startSendContent();
        } else {
            service.stopSendContent();
        }
    }

    /** The meeting server's requests for the running meeting. */
    public FrtcSdkCore getCore() {
        return core;
    }

    /** Fills in this install's client id and the user's token. */
    public <T extends CommonParam> T signed(T param) {
        param.setClientId(clientId);
        param.setToken(meetingJoinInfo == null ? "" : meetingJoinInfo.getUserToken());
        return param;
    }

    /** A request's param for the running meeting. */
    public <T extends CommonMeetingParam> T meetingParam(T param) {
        signed(param).setMeetingNumber(meetingJoinInfo == null ? "" : meetingJoinInfo.getMeetingNumber());
        return param;
    }

    public synchronized void terminate() {
        frtcSdkLeaveMeeting();
        if (context != null) {
            if (service != null) {
                service.unregisterClient(replies);
            }
            context.unbindService(connection);
        }
        service = null;
        context = null;
    }

    public MeetingJoinInfo getMeetingJoinInfo() {
        return meetingJoinInfo;
    }

    public MeetingInfoNotify getMeetingInfo() {
        return meetingInfo;
    }

    public CallStatus getCallStatus() {
        return callStatus;
    }

    public CallActivity getCallScreen() {
        return callScreen;
    }

    /** Ends the running meeting for everyone (its owner only); each one's call ends with it. */
    public void endMeeting() {
        if (meetingJoinInfo != null) {
            core.disconnectAll(meetingParam(new DisconnectAllParticipantsParam()));
        }
    }

    /** The in-call screen that shows the running meeting (null when it closes). */
    public void setCallScreen(CallActivity screen) {
        callScreen = screen;
    }

    private void notifyState(FrtcMeetingStatus status, int reason) {
        MeetingStateNotify notify = new MeetingStateNotify();
        notify.setMeetingStatus(status);
        notify.setReason(reason);
        if (meetingStatusListener != null) {
            meetingStatusListener.onMeetingStateNotify(notify);
        }
    }

    private boolean onServiceMessage(Message msg) {
        Bundle data = msg.getData();
        data.setClassLoader(getClass().getClassLoader());
        switch (msg.what) {
            case 1003:
                callStatus = data.getParcelable(DATA);
                onCallState(callStatus);
                break;
            case 1202:
                meetingInfo = data.getParcelable(PEER);
                break;
            case 1129:
                ParticipantChangeEvent event = data.getParcelable(DATA);
                participants = new ArrayList<>();
                ParticipantInfo[] infos = event.getParticipantListInfo();
                for (ParticipantInfo p : infos == null ? new ParticipantInfo[0] : infos) {
                    participants.add(new ParticipantBean(p.getUserId()));
                }
                if (meetingStatusListener != null) {
                    meetingStatusListener.onParticipantChangeNotify(participants);
                }
                if (callScreen != null) {
                    callScreen.onParticipants(infos == null ? new ArrayList<>() : Arrays.asList(infos));
                }
                return true;
            case 1702:
                version = data.getString(DATA, version);
                return true;
            default:
                break;
        }
        if (callScreen != null) {
            callScreen.onServiceMessage(msg.what, data);
        }
        return true;
    }

    private void onCallState(CallStatus status) {
        Log.d(TAG, "call state " + status.getCallState() + ", reason " + status.getReason());
        if (status.getCallState() == CallState.CALL_STATE_CONNECTED) {
            callManager.resetEndReason();
            callManager.startTimer(service);
            sendMuteState(meetingJoinInfo.isMuteAudio(), meetingJoinInfo.isMuteVideo());
            notifyState(FrtcMeetingStatus.CONNECTED, status.getReason());
        } else if (status.getCallState() == CallState.CALL_STATE_DISCONNECTED) {
            callManager.endCall(status);
            meetingJoinInfo = null;
            notifyState(FrtcMeetingStatus.DISCONNECTED, status.getReason());
        }
    }
}
