/*
 * Immutable value holder tying a user id to a chat group id, with a tenant id, a type string,
 * boolean flags and creation and update times and user ids.
 */
package com.hyphenate.officeautomation.ui

data class GroupInviteUserEntity(
    val approve: Int,
    val block: Boolean,
    val chatGroupId: Int,
    val contract: Boolean,
    val createTime: Long,
    val createUserId: Int,
    val disturb: Boolean,
    val id: Int,
    val lastUpdateTime: Long,
    val lastUpdateUserId: Int,
    val mute: Boolean,
    val tenantId: Int,
    val type: String,
    val userId: Int,
    val isRegion: Boolean
)
