/*
 * Wraps a TaskEntity with a response timestamp, extending BaseResponse.
 */
package com.hyphenate.officeautomation.domain

data class TaskDetailsResponse(
        val entity: TaskEntity,
        val responseDate: Long
) : BaseResponse()
