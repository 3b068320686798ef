/*
 * Applies a receiver status change once the server accepts it. An OK reply updates the matching
 * receiver in the cached task result and flags the activity as modified. An error is shown as a
 * toast.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.mp.EMDataCallBack
import org.json.JSONObject

class CreatorMarkStatusCallback(val activity: TaskDetailsActivity, val status: Int) :
    EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        val jsonObject = JSONObject(value)
        if ("OK" == jsonObject.getString("status")) {
            for (receiver in activity.taskResult!!.taskReceiverList) {
                // Receivers are matched by the returned entity's integer id. getJSONObject or
                // getInt throws if either is missing.
                if (receiver.id == jsonObject.getJSONObject("entity").getInt("id")) {
                    receiver.status = status
                }
            }
            activity.isModify = true
            activity.isFinished = status
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        activity.activity.runOnUiThread(CreatorMarkStatusErrorRunnable(this, errorMsg))
    }
}
