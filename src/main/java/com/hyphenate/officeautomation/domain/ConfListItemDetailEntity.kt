/*
 * Immutable detail of one conference: ids, name, password, state, creator profile, creation and
 * end times, recording and video flags, and its users.
 */
package com.hyphenate.officeautomation.domain

data class ConfListItemDetailEntity(
    val conferenceId: String?,
    val conferenceName: String?,
    val conferencePassword: String?,
    val conferenceState: Int,
    val createTime: Long,
    val creatorAvatar: String?,
    val creatorGender: String?,
    val creatorId: Int,
    val creatorRealName: String?,
    val endTime: Long,
    val id: Int,
    val isRecord: Boolean,
    val isVideo: Boolean,
    val userList: List<UserEntity>
)
