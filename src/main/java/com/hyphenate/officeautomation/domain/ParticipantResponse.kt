/*
 * Carries a list of participants plus numberOfElements, extending ConferenceBaseResponse.
 */
package com.hyphenate.officeautomation.domain

data class ParticipantResponse(
    val entities: List<ParticipantEntity>,
    val numberOfElements: Int
): ConferenceBaseResponse()
