/*
 * Handles the reply to posting a task entry. On an "OK" status it parses the entity into a
 * ScheduleLog and, on the UI thread, adds it to the message fragment when its type is 1 and to the
 * log fragment otherwise. It then dismisses the popup and hides the keyboard. A non-OK status
 * leaves the popup open, and an error dismisses it and shows the message in a toast.
 */
package com.hyphenate.officeautomation.ui

import android.widget.Toast
import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.domain.ScheduleLog
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject

class TaskDetailsLogCallback(
    private val activity: TaskDetailsActivity,
    private val popup: BasePopupView,
) : EMDataCallBack<String>() {
    override fun onSuccess(value: String) {
        val jsonObject = JSONObject(value)
        if (jsonObject.getString("status") == "OK") {
            val gson = Gson()
            val log = gson.fromJson(jsonObject.getJSONObject("entity").toString(), ScheduleLog::class.java)
            activity.runOnUiThread(Runnable {
                if (log.type == 1) {
                    activity.scheduleMessageFragment.refreshMessage(log)
                } else {
                    activity.scheduleLogFragment.refreshLog(log)
                }
                popup.dismiss()
                activity.hideSoftKeyboard1()
            })
        }
    }

    override fun onError(error: Int, errorMsg: String) {
        activity.runOnUiThread(Runnable {
            popup.dismiss()
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show()
        })
    }

}
