/*
 * Starts each in-meeting request by building a task with this core and its param, then calling
 * call() on the caller's thread. The task sends the request, and its answer comes back through one
 * of the on* methods here. Many of those methods log and then pass the result to the single
 * ResultListener under a fixed request name. The create, query, list, sign-out, password and
 * scheduled-meeting results are only logged. Sign-in results go to the listener passed with the
 * call.
 */
package frtc.sdk.internal.impl;

import android.content.Context;

import frtc.sdk.AllowUnmuteParam;
import frtc.sdk.CommonMeetingParam;
import frtc.sdk.CommonParam;
import frtc.sdk.DisconnectParticipantParam;
import frtc.sdk.LiveMeetingParam;
import frtc.sdk.MuteAllParam;
import frtc.sdk.MuteParam;
import frtc.sdk.PinForMeetingParam;
import frtc.sdk.StartOverlayParam;
import frtc.sdk.StopOverlayParam;
import frtc.sdk.UnMuteAllParam;
import frtc.sdk.bean.ChangeDisplayNameParticipantsParam;
import frtc.sdk.bean.LectureParam;
import frtc.sdk.CreateInstantMeetingResult;
import frtc.sdk.CreateScheduledMeetingResult;
import frtc.sdk.DisconnectAllParticipantsParam;
import frtc.sdk.QueryMeetingInfoResult;
import frtc.sdk.QueryMeetingRoomResult;
import frtc.sdk.QueryUserInfoResult;
import frtc.sdk.ScheduledMeetingListResult;
import frtc.sdk.ScheduledMeetingResult;
import frtc.sdk.SignInResult;
import frtc.sdk.interfaces.ISignListener;
import frtc.sdk.internal.model.FindUserResult;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.log.Log;

import java.util.List;

/**
 * The SDK core that the meeting-server tasks of this package work for: it gives them the context,
 * the log tag and the server's API base URL, and receives their results.
 */
public class FrtcSdkCore {

    /**
     * Tasks use the context to obtain the shared FrtcHttpClient.
     */
    final Context context;
    final String logTag = "FrtcSdkCore";
    private final String serverAddress;

    public FrtcSdkCore(Context context, String serverAddress) {
        this.context = context;
        this.serverAddress = serverAddress;
    }

    /**
     * The API base URL of the meeting server, e.g. https://host:port/api/v1.
     */
    String getServerAddr(CommonParam param) {
        // The param is not read, so every task gets the same base URL.
        return "https://" + serverAddress + "/api/v1";
    }

    /** Hears the results of the in-meeting requests, by request name (e.g. "mute", "start_live"). */
    public interface ResultListener {
        void onResult(String request, ResultType resultType, Object extra);
    }

    /**
     * Only one listener is held, and setting a new one replaces the old one. While it is null,
     * results are only logged.
     */
    private ResultListener resultListener;

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    private void report(String request, ResultType resultType, Object extra) {
        // With no listener set, the result is dropped after logging.
        if (resultListener != null) {
            resultListener.onResult(request, resultType, extra);
        }
    }

    public void mute(MuteParam param) {
        // The MessageCallback returned by call() is discarded; results arrive only through the on*
        // callbacks.
        new MuteTask(this, param).call();
    }

    public void muteAll(MuteAllParam param) {
        new MuteAllTask(this, param).call();
    }

    public void unmuteAll(UnMuteAllParam param) {
        new UnMuteAllTask(this, param).call();
    }

    public void allowUnmute(AllowUnmuteParam param) {
        new AllowUnmuteTask(this, param).call();
    }

    public void requestUnmute(CommonMeetingParam param) {
        new RequestUnmuteTask(this, param).call();
    }

    /** Sets the lecturer, or clears it when the param names none. */
    public void lecturer(LectureParam param) {
        new LecturerTask(this, param).call();
    }

    public void pin(PinForMeetingParam param) {
        new PinForMeetingTask(this, param).call();
    }

    public void unpin(CommonMeetingParam param) {
        new UnpinTask(this, param).call();
    }

    public void disconnect(DisconnectParticipantParam param) {
        new DisconnectParticipantTask(this, param).call();
    }

    public void startLive(LiveMeetingParam param) {
        new StartLiveTask(this, param).call();
    }

    public void stopLive(LiveMeetingParam param) {
        new StopLiveTask(this, param).call();
    }

    public void startRecording(CommonMeetingParam param) {
        new StartRecordingTask(this, param).call();
    }

    public void stopRecording(CommonMeetingParam param) {
        new StopRecordingTask(this, param).call();
    }

    public void startOverlay(StartOverlayParam param) {
        new StartOverlayTask(this, param).call();
    }

    public void stopOverlay(StopOverlayParam param) {
        new StopOverlayTask(this, param).call();
    }

    public void rename(ChangeDisplayNameParticipantsParam param) {
        new RenameParticipantTask(this, param).call();
    }

    /**
     * The extra is the param that was sent, not data from the server reply.
     */
    void onRenameResult(ResultType resultType, ChangeDisplayNameParticipantsParam param) {
        Log.d(logTag, "onRenameResult " + resultType);
        report("rename", resultType, param);
    }

    /** Ends the meeting for all its participants. */
    public void disconnectAll(DisconnectAllParticipantsParam param) {
        new DisconnectAllTask(this, param).call();
    }

    /**
     * Sign-in bypasses report(): the listener given with that request is called, and nothing is
     * called if it is null.
     */
    void onSignInResult(ResultType resultType, SignInResult result, ISignListener listener) {
        Log.d(logTag, "onSignInResult " + resultType);
        if (listener != null) {
            listener.onSignInResult(resultType, result);
        }
    }

    /**
     * Static, taking the core as an argument, and only logs.
     */
    static void onDeleteScheduledMeeting(FrtcSdkCore core, ResultType resultType) {
        Log.d(core.logTag, "onDeleteScheduledMeeting " + resultType);
    }

    static void onGetScheduledMeeting(FrtcSdkCore core, ResultType resultType, ScheduledMeetingResult result) {
        Log.d(core.logTag, "onGetScheduledMeeting " + resultType);
    }

    static void onUnmuteAllResult(FrtcSdkCore core, ResultType resultType, boolean allowSelfUnmute) {
        Log.d(core.logTag, "onUnmuteAllResult " + resultType + ", allowSelfUnmute = " + allowSelfUnmute);
        // Reported under "mute_all", with allowSelfUnmute boxed as a Boolean extra.
        core.report("mute_all", resultType, allowSelfUnmute);
    }

    void onAllowUnmuteResult(ResultType resultType, List participants) {
        Log.d(logTag, "onAllowUnmuteResult " + resultType);
        // The extra is the participants list exactly as the task passed it.
        report("allow_unmute", resultType, participants);
    }

    void onCommonErrorResponse(ResultType resultType, String errorCode) {
        Log.d(logTag, "onCommonErrorResponse " + resultType + ", " + errorCode);
        // Every result that comes through here is reported under "start_live", with the error code
        // as the extra.
        report("start_live", resultType, errorCode);
    }

    void onCreateInstantMeetingResult(ResultType resultType, CreateInstantMeetingResult result) {
        // Like the other create, query and list callbacks, this only logs, and the result object
        // is not passed on.
        Log.d(logTag, "onCreateInstantMeetingResult " + resultType);
    }

    void onCreateScheduledMeetingResult(ResultType resultType, CreateScheduledMeetingResult result) {
        Log.d(logTag, "onCreateScheduledMeetingResult " + resultType);
    }

    void onDisconnectAllResult(ResultType resultType) {
        Log.d(logTag, "onDisconnectAllResult " + resultType);
        // Reported with a null extra, as are disconnect, mute, pin and the other plain results.
        report("disconnect_all", resultType, null);
    }

    void onDisconnectParticipantResult(ResultType resultType) {
        Log.d(logTag, "onDisconnectParticipantResult " + resultType);
        report("disconnect", resultType, null);
    }

    void onFindUserResult(ResultType resultType, FindUserResult result) {
        Log.d(logTag, "onFindUserResult " + resultType);
    }

    void onLecturerResult(ResultType resultType, boolean set) {
        Log.d(logTag, "onLecturerResult " + resultType + ", " + set);
        // The extra is a boxed Boolean: true when a lecturer was set, false when it was cleared.
        report("lecturer", resultType, set);
    }

    void onMute(ResultType resultType) {
        Log.d(logTag, "onMute " + resultType);
        report("mute", resultType, null);
    }

    void onPasswordUpdateResult(ResultType resultType) {
        Log.d(logTag, "onPasswordUpdateResult " + resultType);
    }

    void onPinForMeetingResult(ResultType resultType) {
        Log.d(logTag, "onPinForMeetingResult " + resultType);
        report("pin", resultType, null);
    }

    void onQueryMeetingInfoResult(ResultType resultType, QueryMeetingInfoResult result) {
        Log.d(logTag, "onQueryMeetingInfoResult " + resultType);
    }

    void onQueryMeetingRoomResult(ResultType resultType, QueryMeetingRoomResult result) {
        Log.d(logTag, "onQueryMeetingRoomResult " + resultType);
    }

    void onQueryUserInfoResult(ResultType resultType, QueryUserInfoResult result) {
        Log.d(logTag, "onQueryUserInfoResult " + resultType);
    }

    void onRecordingResponse(ResultType resultType, String errorCode) {
        Log.d(logTag, "onRecordingResponse " + resultType + ", " + errorCode);
        // Reported under "start_recording", with the error code as the extra.
        report("start_recording", resultType, errorCode);
    }

    void onRequestUnmuteResult(ResultType resultType) {
        Log.d(logTag, "onRequestUnmuteResult " + resultType);
        report("request_unmute", resultType, null);
    }

    void onScheduledMeetingListResult(ResultType resultType, ScheduledMeetingListResult result) {
        Log.d(logTag, "onScheduledMeetingListResult " + resultType);
    }

    void onSignOutResult(ResultType resultType) {
        Log.d(logTag, "onSignOutResult " + resultType);
    }

    void onStartOverlayResult(ResultType resultType) {
        Log.d(logTag, "onStartOverlayResult " + resultType);
        report("start_overlay", resultType, null);
    }

    void onStopLiveResult(ResultType resultType) {
        Log.d(logTag, "onStopLiveResult " + resultType);
        report("stop_live", resultType, null);
    }

    void onStopOverlayResult(ResultType resultType) {
        Log.d(logTag, "onStopOverlayResult " + resultType);
        report("stop_overlay", resultType, null);
    }

    void onStopRecordingResult(ResultType resultType) {
        Log.d(logTag, "onStopRecordingResult " + resultType);
        report("stop_recording", resultType, null);
    }

    void onUnMuteAll(ResultType resultType) {
        Log.d(logTag, "onUnMuteAll " + resultType);
        report("unmute_all", resultType, null);
    }

    void onUnpinResult(ResultType resultType) {
        Log.d(logTag, "onUnpinResult " + resultType);
        report("unpin", resultType, null);
    }

    void onUpdateScheduledMeeting(ResultType resultType) {
        Log.d(logTag, "onUpdateScheduledMeeting " + resultType);
    }
}
