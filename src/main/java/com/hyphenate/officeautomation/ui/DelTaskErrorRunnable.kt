/*
 * Dismisses the delete popup after the delete request fails or is rejected.
 */
package com.hyphenate.officeautomation.ui

class DelTaskErrorRunnable(val callback: DelTaskCallback) : Runnable {
    override fun run() {
        callback.popup.dismiss()
    }
}
