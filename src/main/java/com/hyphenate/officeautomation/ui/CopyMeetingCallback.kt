/*
 * Turns a meeting-detail JSON response into an invitation text and puts it on the clipboard. Both
 * callbacks hand their work to the activity through runOnUiThread before touching toasts or the
 * clipboard. A null or empty payload and an error callback end in the same failure toast, so the
 * user cannot tell them apart.
 */
package com.hyphenate.officeautomation.ui

import android.content.ClipData
import android.content.ClipboardManager
import com.easemob.sqt.FrtcClient
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.MPClient
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.utils.MyToast
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CopyMeetingCallback(private val activity: NewScheduleActivity) : EMDataCallBack<String?>() {

    override fun onSuccess(value: String?) {
        MPLog.d(NewScheduleActivity.TAG, "getMeetingItem:$value")
        activity.runOnUiThread(Runnable {
            // A null or empty response is treated as a failure, since building a JSONObject from
            // it would throw.
            if (value.isNullOrEmpty()) {
                MyToast.showErrorToast("复制会议失败")
                return@Runnable
            }
            val jsonRet = JSONObject(value)
            // The opt getters do not throw on missing keys: absent text fields come out blank, and
            // an absent time comes out as 0.
            val meetingNumber = jsonRet.optString("meeting_number")
            val meetingPassword = jsonRet.optString("meeting_password")
            val meetingName = jsonRet.optString("meeting_name")
            val scheduleStartTime: Long = jsonRet.optLong("schedule_start_time")
            val scheduleEndTime: Long = jsonRet.optLong("schedule_end_time")
            val client = MPClient.get()
            val currentUser = client.currentUser
            val hostName = currentUser.realName
            // Times use the device's default locale and time zone at minute precision, so seconds
            // in the stored millisecond value are dropped.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            val startTimeText = sdf.format(Date(scheduleStartTime))
            val endTimeText = sdf.format(Date(scheduleEndTime))
            val serverHost = FrtcClient.getInstance().serverHost
            val clipboard: ClipboardManager = activity.clipboard
            // The join link combines the FRTC server host and the meeting number. The number and
            // password are also listed separately for manual entry.
            val text = "$hostName 邀请你参加会议\n会议主题：$meetingName\n开始时间: $startTimeText\n结束时间: $endTimeText\nhttps://$serverHost/j/$meetingNumber\n会议号: $meetingNumber\n会议密码: $meetingPassword\n打开星桥办公客户端，输入会议号、密码入会。\n"
            val clip = ClipData.newPlainText(null, text)
            clipboard.setPrimaryClip(clip)
            MyToast.showInfoToast("会议信息复制到剪切板")
        })
    }

    override fun onError(error: Int, errorMsg: String?) {
        // Only the log keeps errorMsg; the user sees a generic toast.
        MPLog.e(NewScheduleActivity.TAG, "getMeetingItem-onError:$errorMsg")
        activity.runOnUiThread(Runnable { MyToast.showErrorToast("复制会议失败") })
    }
}
