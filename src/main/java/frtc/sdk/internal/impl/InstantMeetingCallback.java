/*
 * Converts the server's instant-meeting response into the public CreateInstantMeetingResult and
 * hands it to the core.
 */
package frtc.sdk.internal.impl;

import frtc.sdk.CreateInstantMeetingResult;
import frtc.sdk.internal.model.CreateInstantMeetingResponse;
import frtc.sdk.internal.model.ResultType;
import frtc.sdk.util.FrtcHttpClient;
import frtc.sdk.util.JSONUtil;

class InstantMeetingCallback implements FrtcHttpClient.ResponseCallback {
    final InstantMeetingTask task;
    InstantMeetingCallback(InstantMeetingTask task) {
        this.task = task;
    }
    @Override
    public void onResponse(ResultType resultType, String data) {

        this.createResult(resultType,data,this.task);
    }

    /**
     * Copies four fields from the wire model, whose names use underscores, into the public
     * result's camel-case setters: meeting name, number, password and owner name. Any other
     * response fields are not carried over.
     */
    private void createResult(ResultType resultType, String data, InstantMeetingTask task) {
        CreateInstantMeetingResponse response = JSONUtil.toObject(data, CreateInstantMeetingResponse.class);
        CreateInstantMeetingResult result = new CreateInstantMeetingResult();
        result.setMeetingName(response.getMeeting_name());
        result.setMeetingNumber(response.getMeeting_number());
        result.setMeetingPassword(response.getMeeting_password());
        result.setOwnerName(response.getOwner_name());
        // The result type from the HTTP layer is passed through unchanged.
        task.core.onCreateInstantMeetingResult(resultType,result);
    }

}
