/*
 * Dismisses the popup, returns RESULT_OK to the caller and closes the task details screen after
 * deletion.
 */
package com.hyphenate.officeautomation.ui

import android.app.Activity.RESULT_OK

class DelTaskSuccessRunnable(val callback: DelTaskCallback) : Runnable {
    override fun run() {
        callback.popup.dismiss()
        callback.activity.setResult(RESULT_OK)
        callback.activity.finish()
    }
}
