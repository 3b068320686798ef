/*
 * When fetching task details fails, closes the loading dialog and shows the error as a toast.
 * progressDialog must already be set.
 */
package com.hyphenate.officeautomation.ui

import android.widget.Toast

class GetTaskDetailsErrorRunnable(val callback: GetTaskDetailsCallback, val errorMsg: String?) : Runnable {
    override fun run() {
        callback.activity.progressDialog!!.dismiss()
        Toast.makeText(callback.activity, errorMsg, Toast.LENGTH_SHORT).show()
    }
}
