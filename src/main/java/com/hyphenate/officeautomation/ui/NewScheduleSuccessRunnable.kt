/*
 * Ends the schedule screen after a schedule is created by closing the dialog, returning RESULT_OK
 * and finishing the activity.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity

/**
 *  新建日程回调成功的Runnable
 */
class NewScheduleSuccessRunnable(private val callback: NewScheduleCallback) : Runnable{
    override fun run() {
        callback.activity.closeDialog()
        callback.activity.setResult(Activity.RESULT_OK)
        callback.activity.finish()
    }
}
