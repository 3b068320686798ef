/*
 * Holds one log entry of a schedule and flattens it to a Parcel one field at a time.
 * createFromParcel rebuilds the entry from those values in the same order.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class ScheduleLog(
        val content: String,
        val createTime: Long,
        val id: Int,
        val lastUpdateTime: Long,
        val scheduleId: Int,
        val taskId: Int,
        val tenantId: Int,
        val type: Int,
        val userId: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Parcel reads are positional, so this write order must match the constructor argument
        // order in createFromParcel. For example, createTime is the second value and is a Long.
        dest.writeString(content)
        dest.writeLong(createTime)
        dest.writeInt(id)
        dest.writeLong(lastUpdateTime)
        dest.writeInt(scheduleId)
        dest.writeInt(taskId)
        dest.writeInt(tenantId)
        dest.writeInt(type)
        dest.writeInt(userId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleLog> {

            override fun createFromParcel(`in`: Parcel): ScheduleLog {
                // readString() returns a nullable value, so the !! assertion throws if it yields
                // null.
                return ScheduleLog(`in`.readString()!!, `in`.readLong(), `in`.readInt(), `in`.readLong(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt())
            }

            override fun newArray(size: Int): Array<ScheduleLog?> {
                return arrayOfNulls(size)
            }
        }
    }
}
