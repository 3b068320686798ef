/*
 * Pairs a schedule detail with a response time, on top of BaseResponse.
 */
package com.hyphenate.officeautomation.domain

data class ScheduleDetailResponse(val entity: ScheduleDetailEntity, val responseDate: Long) : BaseResponse()
