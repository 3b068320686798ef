/*
 * Dismisses the close-task popup on the UI thread after the close request fails or is rejected.
 */
package com.hyphenate.officeautomation.ui

class CloseTaskErrorRunnable(val callback: CloseTaskCallback) : Runnable {
    override fun run() {
        callback.popup.dismiss()
    }
}
