/*
 * Carries schedule detail entities and their numberOfElements count, extending BaseResponse.
 */
package com.hyphenate.officeautomation.domain

data class ScheduleBaseDetailResponse(
    val entities: List<ScheduleBaseDetailEntity>,
    val numberOfElements: Int
) : BaseResponse()
