/*
 * Handles the reply to reopening a task. An "OK" status sets the activity's isClosed to 0 and
 * dismisses the popup on the UI thread, and an error also dismisses it. A non-OK status leaves the
 * popup showing.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.mp.EMDataCallBack
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject

class TaskDetailsOpenTaskCallback(
    private val activity: TaskDetailsActivity,
    private val popup: BasePopupView,
) : EMDataCallBack<String>() {
    override fun onSuccess(value: String) {
        val jsonObject = JSONObject(value)
        if (jsonObject.getString("status") == "OK") {
            activity.isClosed = 0
            activity.runOnUiThread(Runnable {
                popup.dismiss()
            })
        }
    }

    override fun onError(error: Int, errorMsg: String) {
        activity.runOnUiThread(Runnable {
            popup.dismiss()
        })
    }
}
