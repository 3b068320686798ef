/*
 * Immutable conference list row with ids, name, password, state, type, tenant, timestamps, and
 * recording and video flags.
 */
package com.hyphenate.officeautomation.domain

data class ConferenceListEntity(
    val conferenceId: String?,
    val conferenceName: String?,
    val conferencePassword: String?,
    val conferenceState: Int,
    val conferenceType: String?,
    val createTime: Long,
    val creatorId: Int,
    val endTime: Long,
    val id: Int,
    val isRecord: Boolean,
    val isVideo: Boolean,
    val lastUpdateTime: Long,
    val tenantId: Int
)
