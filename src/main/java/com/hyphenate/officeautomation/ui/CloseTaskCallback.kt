/*
 * Handles the server's reply to a close-task request. An OK status sets isClosed to 1 and runs the
 * success runnable on the UI thread. Any other status, or an error, only dismisses the popup.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.mp.EMDataCallBack
import com.lxj.xpopup.core.BasePopupView
import org.json.JSONObject

class CloseTaskCallback(val activity: TaskDetailsActivity, val popup: BasePopupView) :
    EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        val jsonObject = JSONObject(value)
        if ("OK" == jsonObject.getString("status")) {
            // The flag is set here, on the callback's thread, before the UI runnable finishes the
            // screen.
            activity.isClosed = 1
            activity.runOnUiThread(CloseTaskSuccessRunnable(this))
        } else {
            activity.runOnUiThread(CloseTaskErrorRunnable(this))
        }
    }

    override fun onError(error: Int, errorMsg: String?) {
        activity.runOnUiThread(CloseTaskErrorRunnable(this))
    }
}
