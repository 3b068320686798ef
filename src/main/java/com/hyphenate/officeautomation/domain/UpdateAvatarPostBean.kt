/*
 * Mutable holder for one optional image string, null by default.
 */
package com.hyphenate.officeautomation.domain

class UpdateAvatarPostBean(
        var image: String? = null
)
