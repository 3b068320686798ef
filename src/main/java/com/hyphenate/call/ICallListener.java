/*
 * Callback contract for call events: remote users ringing, being invited, joining or leaving,
 * media type changes, active speakers and stream updates, plus a CallSession going outgoing,
 * connected or ended, and numeric errors.
 */
package com.hyphenate.call;

import java.util.List;

public interface ICallListener {

    void onRemoteUserRinging(String username);

    void onRemoteUserInvited(int count);

    void onRemoteUserJoined(String username, int callType, CallSession.CallUserProfile userProfile);

    void onRemoteUserLeft(String username, String reason);

    void onMediaTypeChanged(int callType);

    void onSpeakers(List<String> userIds);

    void onCallOutgoing(CallSession callSession, CallSession.CallUserProfile userProfile);

    void onCallConnected(CallSession callSession, CallSession.CallUserProfile userProfile);

    void onCallEnd(CallSession callSession, int reason, String desc);

    void onError(int error);

    void onStreamUpdate(CallSession.CallUserProfile userProfile);
}
