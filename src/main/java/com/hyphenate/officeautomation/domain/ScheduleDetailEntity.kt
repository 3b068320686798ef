/*
 * Carries one schedule together with its log entries and receivers, so the whole detail can travel
 * through an Android Parcel. writeToParcel writes the schedule first, then each list as a size
 * followed by its items. CREATOR reads the data back in exactly that order. Any change to one side
 * must be matched on the other.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class ScheduleDetailEntity(
        val schedule: Schedule,
        val scheduleLogList: List<ScheduleLog>,
        val scheduleReceiverList: List<ScheduleReceiver>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        schedule.writeToParcel(dest, 0)
        // This size prefix tells createFromParcel how many ScheduleLog records to read before it
        // reaches the receiver count.
        dest.writeInt(scheduleLogList.size)
        for (scheduleLog in scheduleLogList) {
            scheduleLog.writeToParcel(dest, 0)
        }
        dest.writeInt(scheduleReceiverList.size)
        for (scheduleReceiver in scheduleReceiverList) {
            scheduleReceiver.writeToParcel(dest, 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleDetailEntity> = object : Parcelable.Creator<ScheduleDetailEntity> {
            override fun createFromParcel(source: Parcel): ScheduleDetailEntity {
                // The schedule was written first, so it must be read first to keep the later reads
                // aligned.
                val schedule = Schedule.CREATOR.createFromParcel(source)
                var count = source.readInt()
                val scheduleLogList = ArrayList<ScheduleLog>(count)
                // The loop counts down to zero, so a written size of 0 gives an empty list.
                while (count != 0) {
                    scheduleLogList.add(ScheduleLog.CREATOR.createFromParcel(source))
                    count--
                }
                count = source.readInt()
                val scheduleReceiverList = ArrayList<ScheduleReceiver>(count)
                while (count != 0) {
                    scheduleReceiverList.add(ScheduleReceiver.CREATOR.createFromParcel(source))
                    count--
                }
                return ScheduleDetailEntity(schedule, scheduleLogList, scheduleReceiverList)
            }

            override fun newArray(size: Int): Array<ScheduleDetailEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
