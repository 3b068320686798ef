/*
 * Mutable holder for an optional chat name and avatar, both null by default.
 */
package com.hyphenate.officeautomation.domain

class UpdateGroupBean(
        var chatName: String? = null,
        var avatar: String? = null
)
