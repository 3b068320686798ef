/*
 * Plain user record with video, creator, host and rank fields. Unlike User, every text field is
 * nullable and it is not Parcelable.
 */
package com.hyphenate.officeautomation.domain

data class UserEntity(
        val allowVideoState: Boolean,
        val appKey: String?,
        val avatar: String?,
        val gender: String?,
        val id: Int,
        val imUsername: String?,
        val isCreator: Boolean,
        val isHost: Boolean,
        val rank: Int,
        val realName: String?
)
