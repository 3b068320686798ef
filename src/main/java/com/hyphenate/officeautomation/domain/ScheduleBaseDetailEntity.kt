/*
 * Holds one schedule entry's details as an immutable data class: nine attachment slots, each
 * paired with a nullable name, reminder flags, Long timestamps, the owning user and its receivers.
 */
package com.hyphenate.officeautomation.domain

/**
 * Attachments are nine positional fields, not a list, so adding a slot changes the constructor and
 * the order of the generated componentN functions. Only the attachment names accept null.
 */
data class ScheduleBaseDetailEntity(
    val attachment1: String,
    val attachment2: String,
    val attachment3: String,
    val attachment4: String,
    val attachment5: String,
    val attachment6: String,
    val attachment7: String,
    val attachment8: String,
    val attachment9: String,
    val attachment1Name: String?,
    val attachment2Name: String?,
    val attachment3Name: String?,
    val attachment4Name: String?,
    val attachment5Name: String?,
    val attachment6Name: String?,
    val attachment7Name: String?,
    val attachment8Name: String?,
    val attachment9Name: String?,
    val createTime: Long,
    val dayRemind: Boolean,
    val description: String,
    val endTime: Long,
    val fiveMinutesRemind: Boolean,
    val halfHourRemind: Boolean,
    val hourRemind: Boolean,
    val id: Int,
    val lastUpdateTime: Long,
    val onTimeRemind: Boolean,
    val period: String,
    val periodicType: String,
    val quarterRemind: Boolean,
    val startTime: Long,
    val tenantId: Int,
    val title: String,
    val userId: Int,
    val weekRemind: Boolean,
    val taskReceiver: ScheduleReceiver,
    val user: User,
    val deadTime: Long,
    val status: Int,
    val scheduleReceiverList: List<ScheduleReceiver>,
    val taskReceiverList: List<ScheduleReceiver>
)
