/*
 * Reports the result of deleting a schedule back to its screen, and both branches switch to the UI
 * thread through the screen's activity before touching dialogs or toasts.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R

/**
 * 请求删除日程信息的回调
 */
class DeleteScheduleInfoCallback(private val activity: NewScheduleActivity) : EMDataCallBack<String>() {

    override fun onSuccess(value: String?) {
        activity.activity.runOnUiThread {
            activity.closeDialog()
            ToastUtils.showShort("删除成功！")
            // The result is set before finish() so that it goes back with the closing screen; on
            // failure the screen stays open.
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "deleteScheduleInfo-error:${errorMsg}")
        activity.activity.runOnUiThread {
            activity.closeDialog()
            ToastUtils.showShort(R.string.request_failed_check_network)
        }
    }
}
