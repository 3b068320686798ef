/*
 * Carries a user's avatar, gender, id, IM username and real name through Android Parcels. It can
 * be parcelled on its own or embedded inside TaskCc, which calls writeToParcel and CREATOR
 * directly.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

data class User(
        val avatar: String?,
        val gender: String,
        val id: Int,
        val imUsername: String,
        val realName: String
) : Parcelable {
    /**
     * Reads five values in writeToParcel's order: avatar, gender, id, imUsername, realName. Only
     * avatar is declared nullable.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeString accepts null, so a missing avatar is written and later read back as null.
        parcel.writeString(avatar)
        parcel.writeString(gender)
        parcel.writeInt(id)
        parcel.writeString(imUsername)
        parcel.writeString(realName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return User(parcel)
            }

            override fun newArray(size: Int): Array<User?> {
                return arrayOfNulls(size)
            }
        }
    }
}
