/*
 * Shows the download error message as a short toast on the task details activity.
 */
package com.hyphenate.officeautomation.ui

import android.widget.Toast

class DownloadFileErrorRunnable(val callback: DownloadFileCallback, val errorMsg: String?) : Runnable {
    override fun run() {
        Toast.makeText(callback.activity, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
