/*
 * Updates the video meeting tied to a schedule after the meeting's current details have been
 * fetched. The fetched reply supplies the meeting number, password and the mute and dial-in
 * settings. jsonBody supplies the title, description, times and invitees. The merged body is sent
 * through FrtcClient.updateMeetingItem, and its outcome is only logged.
 */
package com.hyphenate.officeautomation.ui

import com.easemob.sqt.FrtcClient
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.MPClient
import com.hyphenate.mp.utils.MPLog
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取会议信息后的回调，根据日程内容更新会议
 */
class ModifyMeetingCallback(private val meetingId: String, private val jsonBody: JSONObject) : EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        MPLog.e(NewScheduleActivity.TAG, "getMeetingItem-value: $value")
        try {
            // Any parse or build error drops the update and only prints the stack trace.
            val jsonObject = JSONObject(value)
            val bodyJson = JSONObject()
            // The meeting type, call rate and watermark settings are fixed here rather than taken
            // from either source.
            bodyJson.put("meeting_type", "reservation")
            bodyJson.put("meeting_name", jsonBody.optString("title"))
            bodyJson.put("meeting_description", jsonBody.optString("description"))
            bodyJson.put("call_rate_type", "4096K")
            // optLong yields 0 when startTime or endTime is missing from jsonBody.
            bodyJson.put("schedule_start_time", jsonBody.optLong("startTime"))
            bodyJson.put("schedule_end_time", jsonBody.optLong("endTime"))
            bodyJson.put("mute_upon_entry", jsonObject.optString("mute_upon_entry"))
            bodyJson.put("guest_dial_in", jsonObject.optBoolean("guest_dial_in"))
            bodyJson.put("watermark", false)
            bodyJson.put("watermark_type", "single")
            bodyJson.put("meeting_number", jsonObject.optString("meeting_number"))
            bodyJson.put("meeting_password", jsonObject.optString("meeting_password"))
            if (jsonBody.has("userIdList")) {
                val jsonArray = jsonBody.optJSONArray("userIdList")
                // Stripping the brackets turns [12,34] into 12,34, the comma-separated form passed
                // to getUserNamesByIds.
                val jsonArr = jsonArray?.toString()?.replace("[", "")?.replace("]", "")
                if (jsonArr != null) {
                    MPLog.d(NewScheduleActivity.TAG, "jsonArr-toString:$jsonArr")
                    val appHelper = AppHelper.getInstance()
                    //根据用户id获取用户
                    val userEntities = appHelper.model.getUserNamesByIds(jsonArr)
                    val invitedUserJsonArray = JSONArray()
                    userEntities.forEach {
                        // The current user is left out of invited_users.
                        if (it.imUserId != MPClient.get().currentUser.imUserId) {
                            invitedUserJsonArray.put(it.imUserId)
                        }
                    }
                    bodyJson.put("invited_users", invitedUserJsonArray)
                }
            }
            // The update uses the session token, and its result is only logged, so nothing else
            // waits for it or learns how it ended.
            FrtcClient.getInstance().updateMeetingItem(TokenManager.getInstance().session, meetingId, bodyJson.toString(),
                object : EMDataCallBack<String>() {
                    override fun onSuccess(value: String?) {
                        MPLog.e(NewScheduleActivity.TAG, "updateMeetingItem-value: $value")
                    }

                    override fun onError(error: Int, errorMsg: String?) {
                        MPLog.e(NewScheduleActivity.TAG, "updateMeetingItem-error: $errorMsg")
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "getMeetingItem-error: $errorMsg")
    }
}
