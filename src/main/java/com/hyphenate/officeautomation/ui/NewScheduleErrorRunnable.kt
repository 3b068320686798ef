package com.hyphenate.officeautomation.ui

import android.widget.Toast
import org.json.JSONObject

/**
 *  新建日程回调错误的Runnable
 */
class NewScheduleErrorRunnable(private val callback: NewScheduleCallback, private val errorMsg: String?) : Runnable {
    /**
     * errorMsg may be JSON text with an errorCode. Otherwise it is shown as it is after the dialog is
     * closed.
     */
    override fun run() {
        callback.activity.closeDialog()
        // 错误码为1000001时，提示选择大于当前的时间
        if (1000001 == (try { JSONObject(errorMsg).optInt("errorCode") } catch (e: Exception) { 0 })) {
            Toast.makeText(callback.activity, "请选择大于当前的时间", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(callback.activity, errorMsg, Toast.LENGTH_SHORT).show()
        }
    }
}
