/*
 * Forwards the result of a pin request to the core's onPinForMeetingResult, passing only the
 * result type and ignoring the body.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;

class PinForMeetingCallback implements FrtcHttpClient.ResponseCallback{
    final PinForMeetingTask task;
    PinForMeetingCallback(PinForMeetingTask task) {
        this.task = task;
    }

    @Override
    public void onResponse(ResultType resultType, String data) {
        task.core.onPinForMeetingResult(resultType);
    }
}
