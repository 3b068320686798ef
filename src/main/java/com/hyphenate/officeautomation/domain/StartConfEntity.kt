/*
 * Holds the details of a started conference, plus three flags kept only on the device, and turns
 * them into an Android Parcel so the object can be passed between components. writeToParcel writes
 * every constructor field in the order they are declared, and the CREATOR companion reads them
 * back in that same order to rebuild the object. Any added, removed or reordered field must be
 * changed in both places at the same position. Boolean values travel as the ints 1 and 0.
 */
package com.hyphenate.officeautomation.domain

import android.os.Parcel
import android.os.Parcelable

/**
 * Fields declared var, such as conferenceId, conferencePassword and localStreamId, can be
 * reassigned after construction, and the parcel carries whatever value they hold when it is
 * written.
 */
data class StartConfEntity(
    val allowAudienceTalk: Boolean,
    var allowVideoState: Boolean,
    val audienceLimit: Int,
    var conferenceId: String?,
    val conferenceName: String?,
    var conferencePassword: String?,
    val conferenceState: Int,
    val createTime: Long,
    val creatorId: Int,
    val creatorName: String?,
    val error: Int,
    val expireDate: String?,
    val id: Int,
    val isCreator: Boolean,
    val isHost: Boolean,
    val isRecord: Boolean,
    val isRegion: Boolean,
    val isVideo: Boolean,
    val mixed: Boolean,
    val talkerLimit: Int,
    val type: Int,
    var localStreamId: String?,
    // 本地变量
    var hideSmallSV: Boolean = false,
    var smallToLarge: Boolean = false,
    var shareDeskTop:Boolean    = false,
):Parcelable{
    companion object CREATOR : Parcelable.Creator<StartConfEntity> {
        override fun createFromParcel(parcel: Parcel): StartConfEntity {
            // Arguments are positional, so each read must match the type and slot of the write at
            // the same position in writeToParcel; one mismatched read shifts every later value. A
            // nonzero int is read as true, so 1 gives true and 0 gives false.
            return StartConfEntity(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        /**
         * Returns an array of the requested size with every slot null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<StartConfEntity?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        run {
            parcel.writeInt(if (allowAudienceTalk) 1 else 0)
            parcel.writeInt(if (allowVideoState) 1 else 0)
            parcel.writeInt(audienceLimit)
            parcel.writeString(conferenceId)
            parcel.writeString(conferenceName)
            parcel.writeString(conferencePassword)
            parcel.writeInt(conferenceState)
            parcel.writeLong(createTime)
            parcel.writeInt(creatorId)
            parcel.writeString(creatorName)
            parcel.writeInt(error)
            parcel.writeString(expireDate)
            parcel.writeInt(id)
            parcel.writeInt(if (isCreator) 1 else 0)
            parcel.writeInt(if (isHost) 1 else 0)
            parcel.writeInt(if (isRecord) 1 else 0)
            parcel.writeInt(if (isRegion) 1 else 0)
            parcel.writeInt(if (isVideo) 1 else 0)
            parcel.writeInt(if (mixed) 1 else 0)
            parcel.writeInt(talkerLimit)
            parcel.writeInt(type)
            parcel.writeString(localStreamId)
            // The three local flags are written too, so a rebuilt copy keeps their values instead
            // of falling back to false.
            parcel.writeInt(if (hideSmallSV) 1 else 0)
            parcel.writeInt(if (smallToLarge) 1 else 0)
            parcel.writeInt(if (shareDeskTop) 1 else 0)
        }
    }
}
