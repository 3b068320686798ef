/*
 * Holds one receiver of a schedule and its own User. It writes to a Parcel in a fixed field order
 * that createFromParcel reads back. Only status is mutable.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class ScheduleReceiver(
        val createTime: Long,
        val id: Int,
        val lastUpdateTime: Long,
        val scheduleId: Int,
        val taskId: Int,
        var status: Int,
        val tenantId: Int,
        val user: User,
        val userId: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(createTime)
        dest.writeInt(id)
        dest.writeLong(lastUpdateTime)
        dest.writeInt(scheduleId)
        dest.writeInt(taskId)
        dest.writeInt(status)
        dest.writeInt(tenantId)
        // The user is written inline between tenantId and userId. User.CREATOR must therefore
        // consume exactly what User.writeToParcel writes, or userId is read from the wrong
        // position.
        user.writeToParcel(dest, 0)
        dest.writeInt(userId)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ScheduleReceiver> {

            override fun createFromParcel(`in`: Parcel): ScheduleReceiver {
                // The arguments follow the write order. The User is decoded in the eighth
                // position, before userId.
                return ScheduleReceiver(`in`.readLong(), `in`.readInt(), `in`.readLong(), `in`.readInt(), `in`.readInt(), `in`.readInt(), `in`.readInt(), User.CREATOR.createFromParcel(`in`), `in`.readInt())
            }

            override fun newArray(size: Int): Array<ScheduleReceiver?> {
                return arrayOfNulls(size)
            }
        }
    }
}
