/*
 * Toggles task completion on click. An unfinished task (isFinished 0) is marked done at once,
 * while a finished one is marked undone only after the user confirms in a dialog. Permission 3
 * goes through creatorMarkStatus, and every other level goes through receiverMarkStatus.
 */
package com.hyphenate.officeautomation.ui

import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class TaskDetailsMarkClickListener(private val activity: TaskDetailsActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.isFinished == 0) {
            if (activity.taskPermission == 3) {
                activity.creatorMarkStatus(1)
            } else {
                activity.receiverMarkStatus(1)
            }
        } else {
            XPopup.Builder(activity).asConfirm("标记为未完成", "此任务已完成，确认将其标为未完成吗？", object : OnConfirmListener {
                override fun onConfirm() {
                    if (activity.taskPermission == 3) {
                        activity.creatorMarkStatus(0)
                    } else {
                        activity.receiverMarkStatus(0)
                    }
                }
            }).show()
        }
    }
}
