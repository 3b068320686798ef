/*
 * Immutable task record that crosses Android component boundaries as a Parcelable. writeToParcel
 * writes the 18 attachment strings first, then the scalar fields in a fixed order, and ends with
 * the nested User. CREATOR.createFromParcel must read them back in that same order, because parcel
 * data carries no field names. Booleans travel as the ints 1 and 0. description and title are
 * non-null types, so they are read with !!.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * One task as the details endpoint returns it: nine attachment slots (url and name), the deadline,
 * the remind flags and the creator.
 */
data class Task(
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
    val deadTime: Long,
    val description: String,
    val fiveMinutesRemind: Boolean,
    val halfHourRemind: Boolean,
    val hourRemind: Boolean,
    val id: Int,
    val lastUpdateTime: Long,
    val onTimeRemind: Boolean,
    val quarterRemind: Boolean,
    val status: Int,
    val tenantId: Int,
    val title: String,
    val userId: Int,
    val weekRemind: Boolean,
    val user: User
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Task> {
            override fun createFromParcel(p: Parcel): Task {
                // The init lambda runs from index 0 up, so s[0..8] receive the nine URLs and
                // s[9..17] the nine names, in the order writeToParcel wrote them.
                val s = Array(18) { p.readString() }
                // Kotlin evaluates arguments left to right, so each read here must match the next
                // write in writeToParcel: the first readLong is createTime, the next readInt is
                // dayRemind, and so on. If the parcel holds null for description or title, the !!
                // throws.
                return Task(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8],
                    s[9], s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17],
                    p.readLong(), p.readInt() != 0, p.readLong(), p.readString()!!, p.readInt() != 0,
                    p.readInt() != 0, p.readInt() != 0, p.readInt(), p.readLong(), p.readInt() != 0,
                    p.readInt() != 0, p.readInt(), p.readInt(), p.readString()!!, p.readInt(),
                    p.readInt() != 0, User.CREATOR.createFromParcel(p))
            }

            override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /** Same order as createFromParcel reads. */
    override fun writeToParcel(p: Parcel, flags: Int) {
        // All 18 strings are written, nulls included, so the reader can take them as one fixed
        // block.
        listOf(attachment1, attachment2, attachment3, attachment4, attachment5, attachment6, attachment7,
            attachment8, attachment9, attachment1Name, attachment2Name, attachment3Name, attachment4Name,
            attachment5Name, attachment6Name, attachment7Name, attachment8Name, attachment9Name).forEach { p.writeString(it) }
        p.writeLong(createTime)
        // The flag is written as 1 or 0. The reader treats any non-zero int as true.
        p.writeInt(if (dayRemind) 1 else 0)
        p.writeLong(deadTime)
        p.writeString(description)
        p.writeInt(if (fiveMinutesRemind) 1 else 0)
        p.writeInt(if (halfHourRemind) 1 else 0)
        p.writeInt(if (hourRemind) 1 else 0)
        p.writeInt(id)
        p.writeLong(lastUpdateTime)
        p.writeInt(if (onTimeRemind) 1 else 0)
        p.writeInt(if (quarterRemind) 1 else 0)
        p.writeInt(status)
        p.writeInt(tenantId)
        p.writeString(title)
        p.writeInt(userId)
        p.writeInt(if (weekRemind) 1 else 0)
        // User is written inline rather than with writeParcelable, so no class name goes into the
        // stream, and the reader calls User.CREATOR directly at this position.
        user.writeToParcel(p, 0)
    }
}
