/*
 * Receives the result of downloading one attachment, identified by its list position and icon
 * view. It passes the returned value or the error message to runnables on the UI thread.
 */
package com.hyphenate.officeautomation.ui

import android.widget.ImageView
import com.hyphenate.mp.EMDataCallBack

class DownloadFileCallback(
    val activity: TaskDetailsActivity,
    val downloadView: ImageView,
    val position: Int
) : EMDataCallBack<String>() {
    override fun onSuccess(value: String?) {
        println("download file value:$value")
        activity.runOnUiThread(DownloadFileSuccessRunnable(this, value))
    }

    override fun onError(error: Int, errorMsg: String?) {
        activity.runOnUiThread(DownloadFileErrorRunnable(this, errorMsg))
    }
}
