/*
 * Holds a record that links a task to a user, with timestamps, and carries it through Android
 * Parcels. Parcels store no field names, so the Parcel constructor and writeToParcel must handle
 * the same fields in the same order.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class TaskCc(
        val createTime: Long,
        val id: Int,
        val lastUpdateTime: Long,
        val taskId: Int,
        val tenantId: Int,
        val user: User,
        val userId: Int
) : Parcelable {
    /**
     * Reads in the same order that writeToParcel writes: createTime, id, lastUpdateTime, taskId,
     * tenantId, then the embedded User, then userId. Reordering either side shifts every later
     * read.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            User.CREATOR.createFromParcel(parcel),
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(createTime)
        parcel.writeInt(id)
        parcel.writeLong(lastUpdateTime)
        parcel.writeInt(taskId)
        parcel.writeInt(tenantId)
        // Written inline with no null marker, so user must not be null; the constructor reads it
        // back directly through User.CREATOR.
        user.writeToParcel(parcel, 0)
        parcel.writeInt(userId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TaskCc> {
            override fun createFromParcel(parcel: Parcel): TaskCc {
                return TaskCc(parcel)
            }

            override fun newArray(size: Int): Array<TaskCc?> {
                return arrayOfNulls(size)
            }
        }
    }
}
