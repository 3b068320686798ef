/*
 * Handles the reply to a meeting deletion request: success logs the id and posts a refresh event
 * on the event bus so meeting lists reload, while failure only logs the id.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.frtc.EventMeetingsRefresh
import com.hyphenate.mp.utils.MPLog

/**
 * 删除会议的回调，成功后通知刷新会议列表
 */
class DeleteMeetingCallback(private val meetingId: String) : EMDataCallBack<String>(){
    override fun onSuccess(value: String?) {
        MPLog.d(NewScheduleActivity.TAG, "deleteMeeting: $meetingId success")
        MPEventBus.getDefault().post(EventMeetingsRefresh())
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "deleteMeeting: $meetingId fail")
    }

}
