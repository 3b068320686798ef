/*
 * Applies a receiver's completion mark once the server replies "OK". It sets the given status on
 * the receiver whose id matches the response entity's id, flags the activity as modified and
 * copies the status into isFinished. Errors show a toast on the UI thread.
 */
package com.hyphenate.officeautomation.ui

import android.widget.Toast
import com.hyphenate.mp.EMDataCallBack
import org.json.JSONObject

class TaskDetailsReceiverMarkCallback(
    private val activity: TaskDetailsActivity,
    private val status: Int,
) : EMDataCallBack<String>() {
    override fun onSuccess(value: String) {
        val jsonResult = JSONObject(value)
        if (jsonResult.getString("status") == "OK") {
            val taskResult = activity.taskResult
            // taskResult must already be loaded here; if it is null, the !! throws.
            for (receiver in taskResult?.taskReceiverList!!) {
                if (receiver.id == jsonResult.getJSONObject("entity").getInt("id")) {
                    receiver.status = status
                }
            }
            activity.isModify = true
            activity.isFinished = status
        }
    }

    override fun onError(error: Int, errorMsg: String) {
        activity.activity.runOnUiThread(Runnable {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
        })
    }
}
