/*
 * Provides a centered popup for picking a date and, unless all-day mode is on, a time of day. It
 * reports both as strings to a DataTransListener. onCreate builds the whole flow: a calendar that
 * blocks days up to minDate, hour and minute wheels that rebuild selectedTime, and a confirm
 * button that either moves to the time step or delivers and dismisses. setMinDate, setAllDay and
 * setDataTransListener set fields that onCreate and the click handlers read later. The first two
 * should be called before the popup is created so the defaults are built from them.
 */
package com.hyphenate.officeautomation.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.hyphenate.officeautomation.R
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.CenterPopupView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CustomPopup(context: Context) : CenterPopupView(context) , CalendarView.OnCalendarSelectListener {


    private lateinit var ivPreMonth: ImageView
    private lateinit var ivNextMonth: ImageView
    private lateinit var tvDate: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView
    private lateinit var calendarView: CalendarView
    /**
     * Receives the chosen date and time on the final confirm; when it is null, confirm only
     * dismisses the popup.
     */
    private var dataTransListener: DataTransListener? = null
    /**
     * Kept as year.MM.dd with the month and day padded to two digits, for example month 3, day 7
     * gives ".03.07".
     */
    private var selectedDate = ""
    private var selectedTime = ""
    /**
     * Read in onCreate to pick the default selectedTime, and again on each confirm click to choose
     * between the one-step and two-step flow.
     */
    private var isAllDay = true
    /**
     * When set, the calendar blocks days whose millis are at or before this moment; when it is
     * null, every day can be picked.
     */
    private var minDate: Date? = null
    private var hourNum = "0"
    private var minNum = "0"


    fun setDataTransListener(listener: DataTransListener) {
        dataTransListener = listener
    }

    fun setMinDate(date: Date) {
        minDate = date
    }

    protected override fun onCreate() {
        super.onCreate()
        ivPreMonth = findViewById(R.id.iv_pre_month)
        ivNextMonth = findViewById(R.id.iv_next_month)
        tvDate = findViewById<TextView>(R.id.tv_datepicker_date)
        tvTime = findViewById<TextView>(R.id.tv_datepicker_time)
        tvCancel = findViewById(R.id.tv_datepicker_cancel)
        tvConfirm = findViewById(R.id.tv_datepicker_confirm)
        calendarView = findViewById(com.easemob.hxt.R.id.calendarView)
        val cpHour = findViewById<CustomTimePickerView>(R.id.ctp_hour)
        val cpMin = findViewById<CustomTimePickerView>(R.id.ctp_min)
        val timePickerLayout = findViewById<LinearLayout>(R.id.time_picker_layout)
        calendarView.setOnCalendarSelectListener(this)
        // Month swiping is turned off, so the arrow buttons below are the way to change month.
        calendarView.setMonthViewScrollable(false)
        calendarView.setSelectSingleMode()
        calendarView.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: Calendar?): Boolean {
                if (minDate == null) {
                    return false
                }
                // A zero or negative difference means the day is not later than minDate, so a day
                // with an equal timestamp is blocked too.
                return calendar != null && calendar.getTimeInMillis() - minDate!!.getTime() <= 0
            }

            override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            }
        })
        val instance: java.util.Calendar = java.util.Calendar.getInstance()
        instance.add(java.util.Calendar.MINUTE, 1)
        // These hold unpadded numbers. At 9:05 they are "9" and "5", and a pick pads them so
        // selectedTime is "09:05".
        hourNum = instance.get(java.util.Calendar.HOUR_OF_DAY).toString()
        minNum = instance.get(java.util.Calendar.MINUTE).toString()
        val hourList: MutableList<String?> = ArrayList<String?>()
        val minList: MutableList<String?> = ArrayList<String?>()
        var i = 0
        // Index i holds the string of i, so setSelected with the numeric value lands on the
        // matching entry; for example, hour 9 selects index 9.
        while (i < 24) {
            hourList.add("" + i.toString())
            i++
        }
        var j = 0
        while (j < 60) {
            minList.add("" + j.toString())
            j++
        }
        cpHour!!.setData(hourList)
        cpHour!!.setSelected(hourNum.toInt())
        cpMin!!.setData(minList)
        cpMin!!.setSelected(minNum.toInt())
        // Each listener rebuilds selectedTime from both fields, so picking only the hour keeps the
        // current minute.
        cpHour!!.setOnSelectListener(object : CustomTimePickerView.onSelectListener {
            override fun onSelect(text: String?) {
                hourNum = text!!
                selectedTime = hourNum.padStart(2, '0') + ":" + minNum.padStart(2, '0')
            }
        })
        cpMin.setOnSelectListener(object : CustomTimePickerView.onSelectListener {
            override fun onSelect(text: String?) {
                minNum = text!!
                selectedTime = hourNum.padStart(2, '0') + ":" + minNum.padStart(2, '0')
            }
        })
        val mdAndHm = SimpleDateFormat("HH:mm", Locale.getDefault())
        // The label and the pickers show the current time plus one minute.
        tvTime.setText(mdAndHm.format(instance.time))
        // All-day mode defaults to midnight and timed mode to the shown time; the wheels overwrite
        // this only when a value is selected.
        if (isAllDay) {
            selectedTime = "00:00"
        } else {
            selectedTime = mdAndHm.format(instance.time)
        }
        tvDate.setText(calendarView.getCurYear().toString() + "年" + calendarView.getCurMonth() + "月")
        //默认选中当天

        selectedDate = calendarView.getCurYear().toString() + "." + calendarView.getCurMonth().toString().padStart(2, '0') + "." + calendarView.getCurDay().toString().padStart(2, '0')
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // In timed mode, the first confirm hides the calendar and arrows and shows the
                // wheels; the next confirm finds the calendar gone and delivers. In all-day mode,
                // the first confirm delivers with "00:00".
                if (calendarView.getVisibility() == View.VISIBLE && !isAllDay) {
                    ivPreMonth.visibility = View.GONE
                    ivNextMonth.visibility = View.GONE
                    // The time label is reused to show the chosen date during the time step, and
                    // the header shows a prompt.
                    tvTime.setText(selectedDate)
                    calendarView.visibility = View.GONE
                    timePickerLayout.visibility = View.VISIBLE
                    tvDate.setText("请选择时间")
                } else {
                    if (dataTransListener != null) {
                        dataTransListener!!.dataTrans(selectedDate, selectedTime)
                    }
                    dismiss()
                }
            }
        })

        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        ivPreMonth.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                calendarView.scrollToPre()
            }

        })

        ivNextMonth.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                calendarView.scrollToNext()
            }

        })
    }


    override fun getImplLayoutId(): Int {
        return R.layout.datepicker_layout
    }

    override fun getPopupHeight(): Int {
        return 0
    }

    override fun getPopupWidth(): Int {
        return 0
    }

    override fun getMaxWidth(): Int {
        return super.getMaxWidth()
    }

    override fun getMaxHeight(): Int {
        return super.getMaxHeight()
    }

    override fun getPopupAnimator(): PopupAnimator {
         return super.getPopupAnimator()
    }


    /**
     * After this call, confirm still dismisses the popup but delivers nothing.
     */
    fun removeListener() {
        dataTransListener = null
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    @SuppressLint("SetTextI18n")
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        // Month and day are padded to two digits, for example month 9 gives "09" and 12 stays
        // "12".
        val mon = if (calendar.month >= 10) {
            calendar.month.toString()
        } else {
            "0" + calendar.month
        }
        val day = if (calendar.day >= 10) {
            calendar.day.toString()
        } else {
            "0" + calendar.day
        }
        selectedDate = calendar.year.toString() + "." + mon + "." + day
        // The header follows the clicked day's year and month, so it also updates when the picked
        // day lies outside the shown month.
        tvDate.text = calendar.year.toString() + "年" + mon + "月"
    }


    fun setAllDay(allDay: Boolean) {
        isAllDay = allDay
    }



}
