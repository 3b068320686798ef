package frtc.sdk.internal.impl;

import android.content.Context;

import frtc.sdk.CommonParam;
import frtc.sdk.CreateInstantMeetingResult;
import frtc.sdk.CreateScheduledMeetingResult;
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
        return "https://" + serverAddress + "/api/v1";
    }

    void onSignInResult(ResultType resultType, SignInResult result, ISignListener listener) {
        Log.d(logTag, "onSignInResult " + resultType);
        if (listener != null) {
            listener.onSignInResult(resultType, result);
        }
    }

    static void onDeleteScheduledMeeting(FrtcSdkCore core, ResultType resultType) {
        Log.d(core.logTag, "onDeleteScheduledMeeting " + resultType);
    }

    static void onGetScheduledMeeting(FrtcSdkCore core, ResultType resultType, ScheduledMeetingResult result) {
        Log.d(core.logTag, "onGetScheduledMeeting " + resultType);
    }

    static void onUnmuteAllResult(FrtcSdkCore core, ResultType resultType, boolean allowSelfUnmute) {
        Log.d(core.logTag, "onUnmuteAllResult " + resultType + ", allowSelfUnmute = " + allowSelfUnmute);
    }

    void onAllowUnmuteResult(ResultType resultType, List participants) {
        Log.d(logTag, "onAllowUnmuteResult " + resultType);
    }

    void onCommonErrorResponse(ResultType resultType, String errorCode) {
        Log.d(logTag, "onCommonErrorResponse " + resultType + ", " + errorCode);
    }

    void onCreateInstantMeetingResult(ResultType resultType, CreateInstantMeetingResult result) {
        Log.d(logTag, "onCreateInstantMeetingResult " + resultType);
    }

    void onCreateScheduledMeetingResult(ResultType resultType, CreateScheduledMeetingResult result) {
        Log.d(logTag, "onCreateScheduledMeetingResult " + resultType);
    }

    void onDisconnectAllResult(ResultType resultType) {
        Log.d(logTag, "onDisconnectAllResult " + resultType);
    }

    void onDisconnectParticipantResult(ResultType resultType) {
        Log.d(logTag, "onDisconnectParticipantResult " + resultType);
    }

    void onFindUserResult(ResultType resultType, FindUserResult result) {
        Log.d(logTag, "onFindUserResult " + resultType);
    }

    void onLecturerResult(ResultType resultType, boolean set) {
        Log.d(logTag, "onLecturerResult " + resultType + ", " + set);
    }

    void onMute(ResultType resultType) {
        Log.d(logTag, "onMute " + resultType);
    }

    void onPasswordUpdateResult(ResultType resultType) {
        Log.d(logTag, "onPasswordUpdateResult " + resultType);
    }

    void onPinForMeetingResult(ResultType resultType) {
        Log.d(logTag, "onPinForMeetingResult " + resultType);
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
    }

    void onRequestUnmuteResult(ResultType resultType) {
        Log.d(logTag, "onRequestUnmuteResult " + resultType);
    }

    void onScheduledMeetingListResult(ResultType resultType, ScheduledMeetingListResult result) {
        Log.d(logTag, "onScheduledMeetingListResult " + resultType);
    }

    void onSignOutResult(ResultType resultType) {
        Log.d(logTag, "onSignOutResult " + resultType);
    }

    void onStartOverlayResult(ResultType resultType) {
        Log.d(logTag, "onStartOverlayResult " + resultType);
    }

    void onStopLiveResult(ResultType resultType) {
        Log.d(logTag, "onStopLiveResult " + resultType);
    }

    void onStopOverlayResult(ResultType resultType) {
        Log.d(logTag, "onStopOverlayResult " + resultType);
    }

    void onStopRecordingResult(ResultType resultType) {
        Log.d(logTag, "onStopRecordingResult " + resultType);
    }

    void onUnMuteAll(ResultType resultType) {
        Log.d(logTag, "onUnMuteAll " + resultType);
    }

    void onUnpinResult(ResultType resultType) {
        Log.d(logTag, "onUnpinResult " + resultType);
    }

    void onUpdateScheduledMeeting(ResultType resultType) {
        Log.d(logTag, "onUpdateScheduledMeeting " + resultType);
    }
}
