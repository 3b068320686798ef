/*
 * Reports the result of creating a schedule. On success it shows a toast and posts
 * NewScheduleSuccessRunnable to the UI thread. On error it logs the message and posts
 * NewScheduleErrorRunnable carrying it.
 */
package com.hyphenate.officeautomation.ui

import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog

class NewScheduleCallback(val activity: NewScheduleActivity) : EMDataCallBack<String?>() {

    override fun onSuccess(value: String?) {
        println("value:$value")
        ToastUtils.showShort("日程创建成功！")
        activity.runOnUiThread(NewScheduleSuccessRunnable(this))
    }

    override fun onError(error: Int, errorMsg: String?) {
        MPLog.e(NewScheduleActivity.TAG, "newSchedule-error:$errorMsg")
        activity.runOnUiThread(NewScheduleErrorRunnable(this, errorMsg))
    }
}
