/*
 * Conference detail response: inherited status fields plus one ConfListItemDetailEntity payload.
 */
package com.hyphenate.officeautomation.domain

data class ConfListItemDetailResponse(
    val entity: ConfListItemDetailEntity
) : ConferenceBaseResponse()
