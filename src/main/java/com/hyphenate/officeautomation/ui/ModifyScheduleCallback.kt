/*
 * Closes the progress dialog and finishes the schedule screen with RESULT_OK when an edit
 * succeeds. On failure the screen stays open and a toast explains the error.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity
import android.widget.Toast
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import org.json.JSONObject

/**
 *  编辑日程的回调
 */
class ModifyScheduleCallback(private val activity: NewScheduleActivity) : EMDataCallBack<String?>() {
    override fun onSuccess(value: String?) {
        activity.runOnUiThread {
            activity.closeDialog()
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "modifySchedule-error:$errorMsg")
        activity.runOnUiThread {
            activity.closeDialog()
            // errorMsg is parsed as JSON and falls back to 0 when that fails, so error code
            // 1000001 gets the start-time hint and any other error shows the raw text.
            if (1000001 == runCatching { JSONObject(errorMsg ?: "").optInt("errorCode") }.getOrDefault(0)) {
                Toast.makeText(activity, "请选择大于当前的时间", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
