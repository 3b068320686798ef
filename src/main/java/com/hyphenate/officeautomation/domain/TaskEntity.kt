/*
 * Bundles a task with three related lists and carries them through an Android Parcel. Each list is
 * written as a count followed by that many elements. The Parcel constructor reads the task first,
 * then each count-and-elements block in the same order, so the two methods must change together.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class TaskEntity(
        val task: Task,
        val taskCcList: List<TaskCc>,
        val taskLogList: List<ScheduleLog>,
        val taskReceiverList: List<ScheduleReceiver>
) : Parcelable {

    constructor(parcel: Parcel) : this(
            Task.CREATOR.createFromParcel(parcel),
            mutableListOf<TaskCc>().apply {repeat(parcel.readInt()) { add(TaskCc.CREATOR.createFromParcel(parcel)) } },
            mutableListOf<ScheduleLog>().apply {repeat(parcel.readInt()) { add(ScheduleLog.CREATOR.createFromParcel(parcel)) } },
            mutableListOf<ScheduleReceiver>().apply {repeat(parcel.readInt()) { add(ScheduleReceiver.CREATOR.createFromParcel(parcel)) } }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written inline without a null marker, so task must be non-null; the constructor reads it
        // first, before any list count.
        task.writeToParcel(parcel, 0)
        parcel.writeInt(taskCcList.size)
        taskCcList.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(taskLogList.size)
        taskLogList.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(taskReceiverList.size)
        taskReceiverList.forEach { it.writeToParcel(parcel, 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskEntity> {
            override fun createFromParcel(parcel: Parcel): TaskEntity {
                return TaskEntity(parcel)
            }

            override fun newArray(size: Int): Array<TaskEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
