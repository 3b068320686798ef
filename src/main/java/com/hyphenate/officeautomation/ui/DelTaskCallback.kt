/*
 * Handles the server's reply to a delete-task request. Only an OK status leads to the success
 * runnable. Any other status, or a transport error, just dismisses the popup, and both paths run
 * on the UI thread.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.mp.EMDataCallBack
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject

class DelTaskCallback(val activity: TaskDetailsActivity, val popup: BasePopupView) :
    EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        val jsonObject = JSONObject(value)
        if ("OK" == jsonObject.getString("status")) {
            activity.runOnUiThread(DelTaskSuccessRunnable(this))
        } else {
            activity.runOnUiThread(DelTaskErrorRunnable(this))
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        activity.runOnUiThread(DelTaskErrorRunnable(this))
    }
}
