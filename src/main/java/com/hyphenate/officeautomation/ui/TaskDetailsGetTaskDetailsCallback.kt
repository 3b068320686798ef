/*
 * Parses the task-detail JSON response and stores its entity in the activity's shared taskResult
 * field. From that result it derives the current user's permission level, then posts a render
 * runnable to the UI thread. The permission depends on two things: whether the user created the
 * task, and whether the user is among its receivers. Both activity fields are written off the UI
 * thread, before the render is posted. On an error it posts an error runnable instead. If the
 * entity is null, nothing is rendered.
 */
package com.hyphenate.officeautomation.ui

import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.entity.LoginUser
import com.hyphenate.mp.utils.UserProvider
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import com.hyphenate.officeautomation.domain.TaskDetailsResponse

class GetTaskDetailsCallback(val activity: TaskDetailsActivity) : EMDataCallBack<String>() {
    override fun onSuccess(value: String) {
        val gson = Gson()
        val taskDetailsResponse = gson.fromJson(value, TaskDetailsResponse::class.java)
        activity.taskResult = taskDetailsResponse.entity

        val taskResult = activity.taskResult
        if (taskResult != null) {
            val list: MutableList<ScheduleReceiver> = java.util.ArrayList()
            // This collects receivers whose IM username matches the logged-in chat user; the code
            // below checks only whether the list is empty.
            for (receiver in taskResult.taskReceiverList) {
                if (receiver.user.imUsername == EMClient.getInstance().currentUser) {
                    list.add(receiver)
                }
            }
            val creatorId: Int = taskResult.task.userId
            val user: LoginUser = UserProvider.getInstance().loginUser
            // Permission codes are 3 for creator and receiver, 1 for creator only, 2 for receiver
            // only, and 0 for neither. For example, a matching creatorId with no matching receiver
            // gives 1.
            if (creatorId == user.user_id && !list.isEmpty()) {
                activity.taskPermission = 3
            } else if (creatorId == user.user_id && list.isEmpty()) {
                activity.taskPermission = 1
            } else if (creatorId != user.user_id && !list.isEmpty()) {
                activity.taskPermission = 2
            } else if (creatorId != user.user_id && list.isEmpty()) {
                activity.taskPermission = 0
            }
            activity.runOnUiThread(TaskDetailsRenderRunnable(taskResult, this))
        }
    }

    override fun onError(error: Int, errorMsg: String) {
        activity.runOnUiThread(GetTaskDetailsErrorRunnable(this, errorMsg))
    }
}
