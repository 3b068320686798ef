package com.hyphenate.officeautomation.domain

/**
 * One page of the conferences I created or joined; last is true on the final page.
 */
data class ConferenceListResponse(
    val status: String?,
    val entities: List<ConferenceListEntity>,
    val totalElements: Int,
    val last: Boolean
)
