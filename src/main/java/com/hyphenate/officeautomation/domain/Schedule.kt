/*
 * Holds one schedule entry and moves it across Android Parcels: up to nine attachment values with
 * their names, time stamps, reminder flags, owner ids and a nested User. writeToParcel flattens
 * every field in one fixed sequence, and CREATOR.createFromParcel reads them back in that same
 * sequence. The User is written and read inline between weekRemind and status. A field added or
 * moved must change in both methods in step, or every later read shifts and lands in the wrong
 * property.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * The Parcel reader passes values to this constructor by position, so the parameter order must
 * match the order of the reads. Each attachmentN pairs with attachmentNName, and both may be null,
 * which writeString and readString carry through.
 */
data class Schedule (
    val attachment1: String?,
    val attachment2: String?,
    val attachment3: String?,
    val attachment4: String?,
    val attachment5: String?,
    val attachment6: String?,
    val attachment7: String?,
    val attachment8: String?,
    val attachment9: String?,
    val attachment1Name: String?,
    val attachment2Name: String?,
    val attachment3Name: String?,
    val attachment4Name: String?,
    val attachment5Name: String?,
    val attachment6Name: String?,
    val attachment7Name: String?,
    val attachment8Name: String?,
    val attachment9Name: String?,
    val createTime: Long,
    val dayRemind: Boolean,
    val description: String,
    val endTime: Long,
    val fiveMinutesRemind: Boolean,
    val halfHourRemind: Boolean,
    val hourRemind: Boolean,
    val id: Int,
    val lastUpdateTime: Long,
    val onTimeRemind: Boolean,
    val period: String,
    val periodicType: String,
    val quarterRemind: Boolean,
    val startTime: Long,
    val tenantId: Int,
    val title: String,
    val userId: Int,
    val weekRemind: Boolean,
    val user: User,
    val status: Int
): Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Schedule> {
            // Each read takes the next value from the parcel's current position, so the calls here
            // mirror writeToParcel one to one. Booleans come back from ints, and any nonzero value
            // reads as true.
            override fun createFromParcel(parcel: Parcel): Schedule {
                return Schedule(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readLong(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    User.CREATOR.createFromParcel(parcel),
                    parcel.readInt()
                )
            }

            // Returns an array of the requested size filled with nulls for the framework to fill
            // in, so a size of 0 gives an empty array.
            override fun newArray(size: Int): Array<Schedule?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Returning 0 reports no special contents, such as file descriptors, in the flattened data.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(attachment1)
        parcel.writeString(attachment2)
        parcel.writeString(attachment3)
        parcel.writeString(attachment4)
        parcel.writeString(attachment5)
        parcel.writeString(attachment6)
        parcel.writeString(attachment7)
        parcel.writeString(attachment8)
        parcel.writeString(attachment9)
        parcel.writeString(attachment1Name)
        parcel.writeString(attachment2Name)
        parcel.writeString(attachment3Name)
        parcel.writeString(attachment4Name)
        parcel.writeString(attachment5Name)
        parcel.writeString(attachment6Name)
        parcel.writeString(attachment7Name)
        parcel.writeString(attachment8Name)
        parcel.writeString(attachment9Name)
        parcel.writeLong(createTime)
        // Booleans are stored as ints. For example, dayRemind true is written as 1, and 1 != 0
        // reads back as true.
        parcel.writeInt(if(dayRemind) 1 else 0)
        parcel.writeString(description)
        parcel.writeLong(endTime)
        parcel.writeInt(if(fiveMinutesRemind) 1 else 0)
        parcel.writeInt(if(halfHourRemind) 1 else 0)
        parcel.writeInt(if(hourRemind) 1 else 0)
        parcel.writeInt(id)
        parcel.writeLong(lastUpdateTime)
        parcel.writeInt(if(onTimeRemind) 1 else 0)
        parcel.writeString(period)
        parcel.writeString(periodicType)
        parcel.writeInt(if(quarterRemind) 1 else 0)
        parcel.writeLong(startTime)
        parcel.writeInt(tenantId)
        parcel.writeString(title)
        parcel.writeInt(userId)
        parcel.writeInt(if(weekRemind) 1 else 0)
        // The User is written inline with no type marker, which is why the reader calls
        // User.CREATOR directly. status follows it, so User's read must consume exactly what its
        // write produced.
        user.writeToParcel(parcel, 0)
        // status is the last field out and the last field read, after the nested User.
        parcel.writeInt(status)
    }

}
