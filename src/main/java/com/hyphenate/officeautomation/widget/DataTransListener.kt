package com.hyphenate.officeautomation.widget

/** Receives a picked date ("yyyy.MM.dd") and time ("H:m"). */
interface DataTransListener {
    fun dataTrans(date: String, time: String)
}
