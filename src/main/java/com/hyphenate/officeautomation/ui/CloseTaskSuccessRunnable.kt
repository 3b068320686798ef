/*
 * On the UI thread, dismisses the popup, returns RESULT_OK to the caller and finishes the task
 * details screen.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity.RESULT_OK

class CloseTaskSuccessRunnable(val callback: CloseTaskCallback) : Runnable {
    override fun run() {
        callback.popup.dismiss()
        callback.activity.setResult(RESULT_OK)
        callback.activity.finish()
    }
}
