/*
 * Shows the error message from the status update as a short toast on the task details activity.
 */
package com.hyphenate.officeautomation.ui

import android.widget.Toast

class CreatorMarkStatusErrorRunnable(val callback: CreatorMarkStatusCallback, val errorMsg: String?) : Runnable {
    override fun run() {
        Toast.makeText(callback.activity, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
