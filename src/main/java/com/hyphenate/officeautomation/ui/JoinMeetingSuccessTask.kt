/*
 * A Runnable that reads meeting credentials from a JSON string and joins that meeting through
 * FrtcClient as the current user. A null or empty string shows the join-failure toast instead.
 */
package com.hyphenate.officeautomation.ui

import com.easemob.sqt.FrtcClient
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.mp.MPClient
import com.hyphenate.officeautomation.utils.MyToast
import org.json.JSONObject

class JoinMeetingSuccessTask(private val value: String?) : Runnable {
    override fun run() {
        if (value.isNullOrEmpty()) {
            MyToast.showErrorToast("加入会议失败")
            return
        }
        val jsonRet = JSONObject(value)
        val meetingNumber = jsonRet.optString("meeting_number")
        val meetingPassword = jsonRet.optString("meeting_password")
        val meetingOwnerId = jsonRet.optString("meeting_owner_id", "")
        val scheduleEndTime: Long = jsonRet.optLong("schedule_end_time", 0)
        val client = MPClient.get()
        val currentUser = client.currentUser
        // The session token, IM user id and real name of the logged-in user go along with the
        // meeting fields. The trailing true, true, 4 arguments are fixed.
        FrtcClient.getInstance().joinMeeting(TokenManager.getInstance().session, currentUser.imUserId,
                meetingNumber, meetingPassword, meetingOwnerId, currentUser.realName, true, true, 4)
    }
}
