/*
 * Describes one conference participant's profile and role flags; only allowVideoState can change
 * after construction.
 */
package com.hyphenate.officeautomation.domain

data class ParticipantEntity(
    var allowVideoState: Boolean,
    val appKey: String?,
    val avatar: String?,
    val gender: String?,
    val id: Int,
    val imUsername: String?,
    val isCreator: Boolean,
    val isHost: Boolean,
    val realName: String?
)
