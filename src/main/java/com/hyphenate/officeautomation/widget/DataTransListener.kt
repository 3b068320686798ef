package com.hyphenate.officeautomation.widget

/** Receives the date ("yyyy.MM.dd") and time ("H:m") that CustomPopup confirms. */
interface DataTransListener {
    fun dataTrans(date: String, time: String)
}
