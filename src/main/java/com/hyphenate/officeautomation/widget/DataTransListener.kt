package com.hyphenate.officeautomation.widget

/** Receives the date ("yyyy.MM.dd") and time ("HH:mm") that CustomPopup confirms. */
interface DataTransListener {
    fun dataTrans(date: String, time: String)
}
