/*
 * Fills the task details screen from a fetched task entity on the UI thread. It sets up the header
 * fields, works out the current user's finished and closed state, and builds the reminder and
 * assignee summaries. It then rebuilds the attachment rows and splits the task logs between two
 * fragments. Both fragments get the same receiver list, ending with an entry built from the task
 * itself, and are shown through a freshly bound pager and tab layout.
 */
package com.hyphenate.officeautomation.ui

import android.text.SpannableStringBuilder
import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.officeautomation.domain.ScheduleLog
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import com.hyphenate.officeautomation.domain.TaskEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskDetailsRenderRunnable(val entity: TaskEntity, val callback: GetTaskDetailsCallback) : Runnable {
    override fun run() {
        val activity = callback.activity
        // Permission 0 hides the more button, and 1, 2 or 3 shows it. Any other value leaves its
        // visibility unchanged.
        if (activity.taskPermission == 0) {
            activity.taskMore.visibility = View.GONE
        } else if (activity.taskPermission == 1 || activity.taskPermission == 2 || activity.taskPermission == 3) {

            activity.taskMore.visibility = View.VISIBLE
        }
        // progressDialog must be set before this runs, or the non-null assertion throws.
        activity.progressDialog!!.dismiss()
        activity.titleJob.setText(SpannableStringBuilder(entity.task.title))
        activity.description.setText(SpannableStringBuilder(entity.task.description))
        // deadTime is in epoch milliseconds. The pattern prints year, month and day with Chinese
        // markers, followed by 24-hour time.
        val sdf =
            SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
        activity.deadline.setText(sdf.format(Date(entity.task.deadTime)))
        // Expiry is checked once against the device clock, at render time. A deadline still ahead
        // clears the label.
        if (System.currentTimeMillis() > entity.task.deadTime) {
            activity.taskExpire.setText("已过期")
        } else {
            activity.taskExpire.setText("")
        }
        // Only the first receiver whose IM username matches the logged-in user counts. If none
        // matches, isFinished and isClosed keep their earlier values.
        for (it in entity.taskReceiverList) {
            if (it.user.imUsername == EMClient.getInstance().currentUser) {
                activity.isFinished = it.status
                // isClosed follows the user's status only when that user is also the task's
                // creator.
                if (it.userId == entity.task.userId) {
                    activity.isClosed = activity.isFinished
                }
                break
            }
        }

        // The list is cleared first so that a second render does not duplicate labels. Labels are
        // added from the longest lead time down to on time. For example, the day and on-time flags
        // give two labels joined by a comma.
        activity.timeRemindList.clear();
        if (entity.task.weekRemind) {
            activity.timeRemindList.add("提前一周提醒")
        }
        if (entity.task.dayRemind) {
            activity.timeRemindList.add("提前一天提醒")
        }
        if (entity.task.hourRemind) {
            activity.timeRemindList.add("提前一小时提醒")
        }
        if (entity.task.halfHourRemind) {
            activity.timeRemindList.add("提前半小时提醒")
        }
        if (entity.task.quarterRemind) {
            activity.timeRemindList.add("提前十五分钟提醒")
        }
        if (entity.task.fiveMinutesRemind) {
            activity.timeRemindList.add("提前五分钟提醒")
        }
        if (entity.task.onTimeRemind) {
            activity.timeRemindList.add("开始时提醒")
        }
        // When no reminder flag is set, the field shows the "none" text.
        if (activity.timeRemindList.isEmpty()) {
            activity.remindTime.setText("无")
        } else {
            activity.remindTime.setText(activity.timeRemindList.joinToString(","))
        }
        // Only the first receiver's name and the total count are shown. For example, three
        // receivers give the first name followed by 3. With no receivers, the previous text stays,
        // and the copy list below works the same way.
        if (entity.taskReceiverList.isNotEmpty()) {
            activity.contactJob.setText(
                "分配给" + entity.taskReceiverList[0].user.realName + "等" + entity.taskReceiverList.size + "人"
            )
        }
        if (entity.taskCcList.isNotEmpty()) {
            activity.carbonCopy.setText(
                "抄送给" + entity.taskCcList[0].user.realName + "等" + entity.taskCcList.size + "人"
            )
        }

        // Old rows are removed first. Each of the nine attachment slots whose URL is non-empty
        // then adds a row, in slot order.
        activity.attachedFileList.removeAllViews()
        if (!entity.task.attachment1.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment1, entity.task.attachment1Name)
        }
        if (!entity.task.attachment2.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment2, entity.task.attachment2Name)
        }
        if (!entity.task.attachment3.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment3, entity.task.attachment3Name)
        }
        if (!entity.task.attachment4.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment4, entity.task.attachment4Name)
        }
        if (!entity.task.attachment5.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment5, entity.task.attachment5Name)
        }
        if (!entity.task.attachment6.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment6, entity.task.attachment6Name)
        }
        if (!entity.task.attachment7.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment7, entity.task.attachment7Name)
        }
        if (!entity.task.attachment8.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment8, entity.task.attachment8Name)
        }
        if (!entity.task.attachment9.isNullOrEmpty()) {
            activity.addAttachedFile(entity.task.attachment9, entity.task.attachment9Name)
        }

        val scheduleLogList: MutableList<ScheduleLog> = ArrayList<ScheduleLog>()
        val messageList: MutableList<ScheduleLog> = ArrayList<ScheduleLog>()
        // Logs of type 1 go to the message tab, all others to the log tab
        for (log in entity.taskLogList) {
            if (log.type == 1) {
                messageList.add(log)
            } else {
                scheduleLogList.add(log)
            }
        }
        // The order of adds sets the tab order: the message fragment first, then the log fragment.
        activity.fragments.clear()
        activity.fragments.add(activity.scheduleMessageFragment)
        activity.fragments.add(activity.scheduleLogFragment)
        val receivers = ArrayList<ScheduleReceiver>()
        // This entry is built from the task record itself. The task id fills three id positions,
        // alongside the task's status, tenant, user and userId.
        val receiver = ScheduleReceiver(
            entity.task.createTime,
            entity.task.id,
            entity.task.lastUpdateTime,
            entity.task.id,
            entity.task.id,
            entity.task.status,
            entity.task.tenantId,
            entity.task.user,
            entity.task.userId
        )
        // The task-based entry goes after all real receivers. Both fragments receive this same
        // list.
        receivers.addAll(entity.taskReceiverList)
        receivers.add(receiver)
        activity.scheduleMessageFragment.setData(messageList, receivers);
        activity.scheduleLogFragment.setData(scheduleLogList, receivers);
        // A new adapter is set on each render so the pager picks up the rebuilt fragment list. The
        // tabs are then rebound to the pager.
        activity.viewPager.setAdapter(activity.ScheduleViewPagerAdapter(activity.getSupportFragmentManager()));
        activity.tabLayout.setupWithViewPager(activity.viewPager);
    }
}
