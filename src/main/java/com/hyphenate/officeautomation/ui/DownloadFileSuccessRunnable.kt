/*
 * Switches the attachment icon to the done image. When a value came back, it is also stored in the
 * activity's map under the attachment's position.
 */
package com.hyphenate.officeautomation.ui

import com.hyphenate.officeautomation.R

class DownloadFileSuccessRunnable(val callback: DownloadFileCallback, val value: String?) : Runnable {
    override fun run() {
        callback.downloadView.setImageResource(R.drawable.download_done_icon)
        if (value != null) {
            callback.activity.downloadFileMap.put(callback.position, value)
        }
    }
}
