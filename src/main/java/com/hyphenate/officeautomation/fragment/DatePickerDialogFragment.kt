/*
 * Shows a dialog where the user picks a date and a 24-hour time, starting from values passed in as
 * arguments, and reports the choice as epoch milliseconds. showDialog packs the values into a
 * Bundle, and initArgument copies them into the mYear…minute fields. The picker listeners keep
 * overwriting those fields, and confirm joins them into a string and parses it. The fragment is
 * added through showAllowingStateLoss, which sets DialogFragment's internal flags by reflection
 * the way show() does, but commits allowing state loss.
 */
package com.hyphenate.officeautomation.fragment

import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.ui.BaseActivity
import java.text.SimpleDateFormat
import java.util.Locale

class DatePickerDialogFragment : BaseDialogFragment(), DatePicker.OnDateChangedListener,
    TimePicker.OnTimeChangedListener {
    private lateinit var datePicker: DatePicker
    private lateinit var timePicker: TimePicker
    private lateinit var tvCancel: TextView
    private lateinit var tvConfirm: TextView

    private var mYear = 0
    /**
     * Zero-based, as DatePicker reports it; confirm adds 1 before formatting.
     */
    private var month = 0
    private var mDay = 0

    private var mHour = 0
    private var minute = 0

    /**
     * The keys must match those written in showDialog; a missing key reads as 0.
     */
    override fun initArgument(bundle: Bundle) {
        mYear = bundle.getInt("year")
        month = bundle.getInt("month")
        mDay = bundle.getInt("day")
        mHour = bundle.getInt("hour")
        minute = bundle.getInt("minute")
    }

    override fun setLayout(): Int {
        return R.layout.dialog_date_picker
    }

    override fun initView(savedInstanceState: Bundle?) {
        datePicker = view?.findViewById<DatePicker>(R.id.date_picker)!!
        timePicker = view?.findViewById<TimePicker>(R.id.time_picker)!!
        tvCancel = view?.findViewById<TextView>(R.id.tv_cancel)!!
        tvConfirm = view?.findViewById<TextView>(R.id.tv_confirm)!!
    }

    override fun initListener() {
        // Both pickers show the initial values. The hour and minute change only when the
        // user moves the time picker; otherwise confirm uses the values passed in.
        datePicker.init(mYear, month, mDay, this)
        timePicker.currentHour = mHour
        timePicker.currentMinute = minute
        timePicker.setOnTimeChangedListener(this)
        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            dismiss()
            // With month 4, day 7, hour 9 and minute 5, the string ends in "-5-7 9:5". The numeric
            // fields in the pattern still accept fewer digits, so it parses.
            val s: String = mYear.toString() + "-" + (month + 1) + "-" + mDay + " " + mHour + ":" + minute
            // The parsed Date is read in the device's default time zone, and its time is passed on
            // in milliseconds.
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse(s)?.let { timestamp ->
                clickListener?.onConfirmDate(timestamp.time)
            }
        }
    }

    override fun initData() {
        // 一天
        var currentTime = System.currentTimeMillis() + 24 * 60 * 60 * 1000
        datePicker.minDate = currentTime
        currentTime = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000
        datePicker.maxDate = currentTime
        // Keeps the picker's hourOfDay in the same 0–23 range the HH pattern expects.
        timePicker.setIs24HourView(true)
    }

    override fun onDateChanged(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        mYear = year
        month = monthOfYear
        mDay = dayOfMonth
    }

    override fun onTimeChanged(view: TimePicker?, hourOfDay: Int, minute: Int) {
        mHour = hourOfDay
        this.minute = minute
    }

    override fun onStart() {
        super.onStart()
        setDialogParams()
    }

    /**
     * Sets mDismissed, mShownByMe, mViewDestroyed and mBackStackId the way DialogFragment.show()
     * would, then commits allowing state loss. A missing or inaccessible field only prints a stack
     * trace, and the remaining steps still run.
     */
    fun showAllowingStateLoss(transaction: FragmentTransaction, tag: String?): Int {
        try {
            val mDismissField = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissField.isAccessible = true
            mDismissField[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        try {
            val mShownByMeField = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMeField.isAccessible = true
            mShownByMeField[this] = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        transaction.add(this, tag)
        try {
            val mViewDestroyedField = DialogFragment::class.java.getDeclaredField("mViewDestroyed")
            mViewDestroyedField.isAccessible = true
            mViewDestroyedField[this] = false
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        // Unlike commit(), this does not throw if the activity's state has already been saved. The
        // returned id is stored and returned to the caller.
        val backstackId = transaction.commitAllowingStateLoss()
        try {
            val mBackStackIdField = DialogFragment::class.java.getDeclaredField("mBackStackId")
            mBackStackIdField.isAccessible = true
            mBackStackIdField[this] = backstackId
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
        return backstackId
    }

    interface OnClickListener {
        fun onConfirmDate(timestamp: Long)
    }
    /**
     * Set only by showDialog and not kept in the arguments. If the fragment is recreated, it is
     * null and confirm reports nothing because of the safe call.
     */
    private var clickListener: OnClickListener? = null

    companion object {
        /**
         * Month is zero-based here too. The listener is called only on confirm, not on cancel.
         */
        fun showDialog(
            activity: BaseActivity, mYear: Int, month: Int, mDay: Int, mHour: Int,
            minute: Int, clickListener: OnClickListener,
        ) {
            val dialogFragment = DatePickerDialogFragment()
            val bundle = Bundle()
            bundle.putInt("year", mYear)
            bundle.putInt("month", month)
            bundle.putInt("day", mDay)
            bundle.putInt("hour", mHour)
            bundle.putInt("minute", minute)
            dialogFragment.arguments = bundle
            dialogFragment.clickListener = clickListener
            val beginTransaction = activity.supportFragmentManager.beginTransaction()
            beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            dialogFragment.showAllowingStateLoss(beginTransaction, "date_picker")
        }
    }
}
