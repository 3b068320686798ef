/*
 * Holds one reminder option's text plus a mutable checked flag.
 */
package com.hyphenate.officeautomation.ui

data class TimeRemindEntity(var isCheck: Boolean, var timeRemindContent: String)
