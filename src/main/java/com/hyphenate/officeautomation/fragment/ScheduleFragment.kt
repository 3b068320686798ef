/*
 * Shows a calendar whose days are marked with schedule counts for the visible month, plus a list
 * of the schedules on the selected day. Selecting a day, changing month, returning from a schedule
 * screen or receiving a schedule event starts network loads through EMAPIManager. Their JSON
 * replies are parsed on the callback thread and applied on the UI thread through runOnUiThread.
 * The selected year, month and day fields are the shared state: day and month loads remember the
 * date they asked for, and a reply is applied only if that date still matches the fields. One
 * loading popup is shared by all requests.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.eventbus.Subscribe
import com.hyphenate.eventbus.ThreadMode
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.EventScheduleSelected
import com.hyphenate.mp.events.EventScheduleUpdated
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.schedule.ScheduleInfoEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.NewScheduleActivity
import com.hyphenate.officeautomation.ui.ScheduleDetailsActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONObject

/**
 * The three calendar listeners registered in initView feed day selection, year changes and month
 * changes back into this fragment's state and its loads.
 */
class ScheduleFragment : BaseFragment(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener {

    /**
     * Null until initView builds it. showDialog and closeDialog do nothing while it is null, and
     * they check isShow, so repeated calls neither stack popups nor dismiss twice.
     */
    private var progressLoading: LoadingPopupView? = null

    private lateinit var mCalendarView: CalendarView
    private lateinit var mCalendarLayout: CalendarLayout

    private lateinit var tvDateTitle: TextView
    private lateinit var mRelativeTool: RelativeLayout

    private lateinit var ivTodayView: ImageView

    /**
     * Selected date, with the month 1 to 12 as the calendar reports it. Day and month replies
     * compare their requested date against these fields, so the fields must be updated before a
     * new load starts.
     */
    internal var mCurrSelectedYear = 0
    internal var mCurrSelectedMonth = 0
    private var mCurrSelectedDay = 0
    /**
     * Read only once, to build the first title in initView.
     */
    private var mCurrDayOfWeak = 0

    /**
     * Holds the last parsed month counts. It is cleared and refilled on each parsed month reply,
     * including replies for a month no longer shown.
     */
    internal var newDataList: MutableList<MonthSchedule> = mutableListOf()

    private lateinit var mRecyclerView: RecyclerView

    /**
     * Backing list of ScheduleListAdapter. It holds the selected day's self-created schedules
     * first, then the assigned ones.
     */
    internal var menuListData: MutableList<ScheduleInfoEntity> = mutableListOf()

    private lateinit var noScheduleView: View

    private var statisticsMap: Map<String, Int> = sortedMapOf()
    private var currentMonthMapData: Map<String, Int> = sortedMapOf()
    /**
     * Formats the start time of rows that are not all-day as year-month-day hour:minute, using the
     * default locale and time zone.
     */
    private val dateformat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    /**
     * The popup is shared: when a day load and a month load overlap, it is shown once, and the
     * first reply to finish dismisses it.
     */
    private fun showDialog() {
        progressLoading?.let {
            if (!it.isShow) {
                it.show()
            }
        }
    }
    internal fun closeDialog() {
        progressLoading?.let {
            if (it.isShow) {
                it.dismiss()
            }
        }
    }

    /**
     * Order matters here. The popup is created before the two initial loads because both call
     * showDialog. The adapter is set before refreshDataList can call updateListData.
     */
    override fun initView(view: View) {
        super.initView(view)

        // Registered here and unregistered in onDestroyView; the two @Subscribe methods receive
        // events only between those calls.
        MPEventBus.getDefault().register(this)
        tvDateTitle = view.findViewById(R.id.tv_date)
        mRelativeTool = view.findViewById(R.id.rl_tool)
        mCalendarView = view.findViewById(com.easemob.hxt.R.id.calendarView)
        ivTodayView = view.findViewById(R.id.iv_current_day)

        mCurrSelectedMonth = mCalendarView.curMonth
        mCurrSelectedDay = mCalendarView.curDay
        mCurrDayOfWeak = mCalendarView.curWeek

        ivTodayView.setOnClickListener {
            mCalendarView.scrollToCurrent()
        }

        mCalendarLayout = view.findViewById(R.id.calendarLayout)
        mCalendarView.setOnCalendarSelectListener(this)
        mCalendarView.setOnYearChangeListener(this)
        mCalendarView.setOnMonthChangeListener(this)
        mCurrSelectedYear = mCalendarView.curYear
        // Month and day are not zero-padded here, unlike in onCalendarSelect: month 3, day 5 gives
        // 3月5日 here but 03月05日 after a selection. mCurrDayOfWeak indexes converToStrWeek, which
        // accepts 0 to 6.
        tvDateTitle.text = "${mCalendarView.curYear}年${mCurrSelectedMonth}月${mCurrSelectedDay}日 ${converToStrWeek(mCurrDayOfWeak)}"

        noScheduleView = view.findViewById(R.id.ll_no_schedule)
        mRecyclerView = view.findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        val scheduleListAdapter = ScheduleListAdapter()
        mRecyclerView.adapter = scheduleListAdapter

        progressLoading = XPopup.Builder(context).asLoading("加载中...")

        // Both loads run at once for the date read from the calendar above.
        refreshDataList() // default is current day schedule
        getScheduleByMonth(mCurrSelectedYear, mCurrSelectedMonth) // default is current month
    }

    /**
     * get month schedule statistics
     */
    internal fun getScheduleByMonth(year: Int, month: Int) {
        // Asks for the per-day counts of the given month. The reply fills newDataList and, if that
        // month is still selected, marks the calendar days.
        showDialog()
        EMAPIManager.getInstance().getScheduleByMonth(year, month, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String) {
                MPLog.e(TAG, "getScheduleByMonth-value:$value")

                var jsonObj: JSONObject? = null
                try {
                    jsonObj = JSONObject(value)
                } catch (e: Exception) { }

                // A body that is not JSON is reported like a failed request, and the calendar
                // keeps its current marks.
                if (jsonObj == null) {
                    getActivity()?.runOnUiThread {
                        closeDialog()
                        ToastUtils.showShort("请求失败！")
                    }
                } else {
                    // Null when status is not OK or entities is missing; newDataList then ends up
                    // empty and schemeMap is null.
                    val scheduleList = getMonthScheduleByJson(jsonObj)
                    newDataList.clear()
                    scheduleList?.let { newDataList.addAll(it) }

                    // Built here on the callback thread, from the requested year and month rather
                    // than the current fields.
                    val schemeMap = convertSchemaData(scheduleList, year, month)

                    getActivity()?.runOnUiThread {
                        // A reply for a month no longer shown is dropped.
                        if (year == mCurrSelectedYear && month == mCurrSelectedMonth) {
                            // view is null once the view is destroyed, and the safe calls then do
                            // nothing. setSchemeDate hands the calendar the new marks, and update
                            // redraws it.
                            view?.findViewById<CalendarView>(R.id.calendarView)?.setSchemeDate(schemeMap)
                            view?.findViewById<CalendarView>(R.id.calendarView)?.update()
                        }

                        closeDialog()
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String) {
                MPLog.e(TAG, "getScheduleByMonth-error:$errorMsg")

                getActivity()?.runOnUiThread {
                    closeDialog()
                    ToastUtils.showShort(R.string.request_failed_check_network)
                }
            }
        })
    }

    /**
     * Days are stamped with the year and month that were asked for, because the response carries
     * only dayOfMonth. A null list yields a null map.
     */
    internal fun convertSchemaData(listData: List<MonthSchedule>?, year: Int, month: Int) : MutableMap<String, Calendar>? {
        // Worked example: for month 3 with entries (day 5, count 3) and (day 6, count 0), the map
        // holds one Calendar for day 5 with scheme text 3, and day 6 is skipped. Entries whose
        // Calendar toString is equal replace earlier ones.
        listData?.let {
            val map = HashMap<String, Calendar>()
            for (statisticsItem in listData) {
                if (statisticsItem.scheduleCount > 0) {
                    // The scheme color #00000000 has zero alpha, so it is fully transparent.
                    val schemaCalender = getSchemeCalendar(year, month, statisticsItem.dayOfMonth, "#00000000", statisticsItem.scheduleCount.toString())
                    val key = schemaCalender.toString()
                    map[key] = schemaCalender
                }
            }

            return map
        }
        return null
    }

    /**
     * Returns null unless status is OK and entities is an array; an OK reply with an empty array
     * gives an empty list. Entries that are not objects are skipped, and a missing dayOfMonth or
     * scheduleCount becomes 0.
     */
    internal fun getMonthScheduleByJson(jsonObj: JSONObject) : List<MonthSchedule>? {
        var monthScheduleList: MutableList<MonthSchedule>? = null
        if (jsonObj.optString("status", "") == "OK") {
            val entities = jsonObj.optJSONArray("entities")
            entities?.let {
                monthScheduleList = mutableListOf()
                for (i in 0 until it.length()) {
                    val scheduleItemJson = it.optJSONObject(i)
                    scheduleItemJson?.let { json ->
                        val monthSchedule = MonthSchedule()
                        monthSchedule.dayOfMonth = json.optInt("dayOfMonth")
                        monthSchedule.scheduleCount = json.optInt("scheduleCount")
                        monthScheduleList?.add(monthSchedule)
                    }
                }
            }
        }
        return monthScheduleList
    }

    inner class MonthSchedule {
        var dayOfMonth: Int = 0 // day of month
        var scheduleCount: Int = 0 // schedule count in this day of month
    }

    /**
     * get schedule at current day
     */
    internal fun refreshDataList() {
        // Shows the popup and copies the selected date into locals, which the reply is checked
        // against once it reaches the UI thread.
        showDialog()
        val year = mCurrSelectedYear
        val month = mCurrSelectedMonth
        val day = mCurrSelectedDay
        EMAPIManager.getInstance().getAppointDateSchedules(year, month, day, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String) {
                MPLog.e(TAG, "getAppointDateSchedules, value:$value")
                // A body that is not JSON becomes null. Like a reply without an entity object, it
                // is then reported as a failed request.
                val jsonObj = try { JSONObject(value) } catch (e: Exception) { null }

                val dataList = jsonObj?.let { getScheduleInfoList(it) }

                if (dataList == null) {
                    activity?.runOnUiThread {
                        closeDialog()
                        ToastUtils.showShort("请求失败！")
                    }
                } else {
                    // The adapter reads menuListData directly, so it is replaced on the UI thread
                    // (where the adapter reads it) before updateListData calls notifyDataSetChanged.
                    // A reply for a day no longer selected is dropped.
                    getActivity()?.runOnUiThread {
                        closeDialog()
                        if (year == mCurrSelectedYear && month == mCurrSelectedMonth && day == mCurrSelectedDay) {
                            menuListData.clear()
                            menuListData.addAll(dataList)
                            updateListData(dataList)
                        }
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String) {
                MPLog.e(TAG, "getAppointDateSchedules, onError:$errorMsg")

                getActivity()?.runOnUiThread {
                    closeDialog()
                    ToastUtils.showShort("请求失败！")
                }
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.fragment_schedule
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    /**
     * Runs on the main thread. It reloads only the selected day's list and leaves the month counts
     * as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventScheduleUpdated(event: EventScheduleUpdated?) {
        refreshDataList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventScheduleSelected(event: EventScheduleSelected?) {
        event?.let {
            val scheduleTime = it.scheduleTime
            // Times of 0 or less are ignored. java.util.Calendar months start at 0, so a time in
            // month 3 yields MONTH 2, and the +1 scrolls to 3, matching the 1-based months of the
            // calendar view.
            if (scheduleTime > 0) {
                val calendar = java.util.Calendar.getInstance()
                calendar.timeInMillis = scheduleTime
                mCalendarView.scrollToCalendar(calendar[java.util.Calendar.YEAR],
                    calendar[java.util.Calendar.MONTH] + 1, calendar[java.util.Calendar.DAY_OF_MONTH])
            }
        }
    }

    /**
     * convert json to schedule info entity
     */
    internal fun getScheduleInfoList(jsonObj: JSONObject) : List<ScheduleInfoEntity>? {
        // Self-created schedules come first, then assigned ones, each in array order. Returns null
        // only when there is no entity object, and an empty list when both arrays are missing.
        val entity = jsonObj.optJSONObject("entity")
        entity?.let {
            val selfCreatedArray = it.optJSONArray("listOfSelfCreated")
            val assignedArray = it.optJSONArray("listOfAssigned")
            val scheduleInfoList: MutableList<ScheduleInfoEntity> = mutableListOf()
            selfCreatedArray?.let {
                for (i in 0 until it.length()) {
                    val json = it.optJSONObject(i)
                    scheduleInfoList.add(getScheduleInfo(json))
                }
            }
            assignedArray?.let {
                for (i in 0 until it.length()) {
                    val json = it.optJSONObject(i)
                    val scheduleInfo = getScheduleInfo(json)
                    // Only entries from listOfAssigned are flagged; self-created ones keep the
                    // entity's default.
                    scheduleInfo.isAssigned = true // it's distributed schedule
                    scheduleInfoList.add(scheduleInfo)
                }
            }
            return scheduleInfoList
        }
        return null
    }

    /**
     * Maps one schedule object. createTime is read from currentTime and periodType from
     * periodicType. Missing numbers become 0 and missing strings become an empty string.
     */
    private fun getScheduleInfo(json: JSONObject) : ScheduleInfoEntity {
        val entity = ScheduleInfoEntity()

        entity.createTime = json.optLong("currentTime", 0)
        entity.lastUpdateTime = json.optLong("lastUpdateTime")
        entity.id = json.optInt("id")
        entity.tenantId = json.optInt("tenantId")
        entity.userId = json.optInt("userId")
        entity.title = json.optString("title")
        entity.description = json.optString("description")
        entity.startTime = json.optLong("startTime")
        entity.endTime = json.optLong("endTime")
        entity.remindStartTime = json.optLong("remindStartTime")
        entity.remindEndTime = json.optLong("remindEndTime")
        entity.periodType = json.optInt("periodicType")
        entity.isAllDay = json.optInt("isAllDay")
        entity.remindType = json.optInt("remindType")
        entity.occurTimeString = json.optString("occurTimeString")
        entity.userName = json.optString("userName")
        entity.userRealName = json.optString("userRealName")

        // occurTime and periodList are replaced only when the array is present and non-empty;
        // otherwise the entity keeps its default lists.
        var array = json.optJSONArray("occurTime")
        array?.let {
            if (it.length() > 0) {
                entity.occurTime = mutableListOf()
                for (i in 0 until it.length()) {
                    // optInt also converts numeric strings; any other value becomes 0.
                    val intValue = it.optInt(i) // occur time is saved to int type
                    entity.occurTime.add(intValue)
                }
            }
        }
        array = json.optJSONArray("periodList")
        array?.let {
            if (it.length() > 0) {
                entity.periodList = mutableListOf()
                for (i in 0 until it.length()) {
                    val stringWeekValue = it.optString(i)
                    entity.periodList.add(stringWeekValue)
                }
            }
        }
        // These six fields are assigned only when their key exists, so an absent key leaves the
        // entity's default in place.
        if (json.has("attachment1")) {
            entity.attachment1 = json.optString("attachment1")
        }
        if (json.has("attachment2")) {
            entity.attachment2 = json.optString("attachment2")
        }
        if (json.has("attachment3")) {
            entity.attachment3 = json.optString("attachment3")
        }
        if (json.has("attachment4")) {
            entity.attachment4 = json.optString("attachment4")
        }
        if (json.has("bindDataType")) {
            entity.bindDataType = json.optString("bindDataType")
        }
        if (json.has("bindData")) {
            entity.bindData = json.optString("bindData")
        }
        return entity
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 comes from updateScheduleInfo and 1001 from a list row or its operate button; -1000
        // is a schedule gone (RemindFragment's deleted-schedule notice). Any of them can change the
        // selected day and the month counts, so both are reloaded.
        if ((requestCode == 1000 || requestCode == 1001) && (resultCode == Activity.RESULT_OK || resultCode == -1000)) {
            // schedule changed, refresh data
            refreshDataList()
            // Reloads the month selected now, which onMonthChange keeps current.
            getScheduleByMonth(mCurrSelectedYear, mCurrSelectedMonth)
        }
    }

    /**
     * Builds the library Calendar that marks one day. parseColor throws IllegalArgumentException
     * on a malformed color; the only caller passes a fixed literal. An empty Scheme is added
     * alongside the scheme text and color.
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: String, text: String) : Calendar {
        val calendar: Calendar = Calendar()
        calendar.setYear(year)
        calendar.setMonth(month)
        calendar.setDay(day)
        calendar.setSchemeColor(Color.parseColor(color))//scheme color
        calendar.setScheme(text)
        calendar.addScheme(Calendar.Scheme())
        return calendar
    }

    /**
     * Replaces the whole title with the year alone. The date and weekday come back on the next day
     * selection.
     */
    override fun onYearChange(year: Int) {
        tvDateTitle.text = year.toString()
    }

    /**
     * Pads month and day to two digits, so month 3, day 5 shows as 03月05日. Only the day list is
     * reloaded here; month counts are loaded by onMonthChange.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        val data = "${converToStrWeek(calendar.week)}"
        val month = if (calendar.month < 10) "0${calendar.month}" else calendar.month.toString()
        val day = if (calendar.day < 10) "0${calendar.day}" else calendar.day.toString()
        tvDateTitle.text = "${calendar.year}年${month}月${day}日 $data"

        mCurrSelectedYear = calendar.year
        mCurrSelectedMonth = calendar.month
        mCurrSelectedDay = calendar.day
        // refresh data list
        refreshDataList()
    }

    /**
     * week must be 0 to 6, with 0 being Sunday; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    private fun converToStrWeek(week: Int): String {
        val weekList = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        return weekList[week]
    }

    /**
     * Year and month are stored before getScheduleByMonth runs, since its reply is shown only while
     * its month is. The selected day is kept as it is.
     */
    override fun onMonthChange(year: Int, month: Int) {
        mCurrSelectedYear = year
        mCurrSelectedMonth = month
        getScheduleByMonth(year, month)
    }

    /**
     * Toggles between the placeholder and the list. The adapter is notified only when there is at
     * least one row, and by then menuListData already holds the new data.
     */
    internal fun updateListData(dataList: List<ScheduleInfoEntity>) {
        if (dataList.isEmpty()) {
            noScheduleView.visibility = View.VISIBLE
            mRecyclerView.visibility = View.GONE
        } else {
            noScheduleView.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
            mRecyclerView.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Rows come straight from menuListData, so its size and contents at bind time decide what is
     * shown.
     */
    inner class ScheduleListAdapter :
        RecyclerView.Adapter<ScheduleListViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ScheduleListViewHolder {
            // Inflated with the fragment's layoutInflater without attaching, because RecyclerView
            // attaches rows itself.
            val view: View = layoutInflater.inflate(R.layout.scheduleinfo_item, parent, false)
            return ScheduleListViewHolder(view)
        }

        override fun getItemCount(): Int {
            return menuListData.size
        }

        override fun onBindViewHolder(holder: ScheduleListViewHolder, position: Int) {
            val menuListData1 = menuListData[position]
            holder.bind(menuListData1)
        }
    }

    /**
     * Rows launch screens through the fragment's own startActivityForResult with request 1001, so
     * this fragment's onActivityResult receives the result and reloads.
     */
    inner class ScheduleListViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView
        private val tvStartTime: TextView
        private val btnOperate: ImageView
        private val tvCreator: TextView
        private val btnJoinMeeting: Button

        fun bind(entity: ScheduleInfoEntity) {
            tvTitle.text = entity.title
            if (entity.isAllDay == 1) {
                tvStartTime.text = "全天"
            } else {
                // startTime is in epoch milliseconds and is formatted by dateformat; all-day rows
                // show a fixed label instead.
                tvStartTime.text = dateformat.format(Date(entity.startTime))
            }
            // Listeners are set again on every bind, so a recycled row always opens the entity
            // bound to it last.
            view.setOnClickListener {
                startActivityForResult(Intent(context, NewScheduleActivity::class.java).putExtra("schedule", entity)
                    .putExtra("view", true), 1001)
            }
            btnOperate.setOnClickListener {
                startActivityForResult(Intent(context, ScheduleDetailsActivity::class.java).putExtra("scheduleId", entity.id), 1001)
            }
            tvCreator.text = entity.userRealName
        }

        /**
         * Views are looked up once per holder, not on each bind.
         */
        init {
            tvTitle = view.findViewById(R.id.tv_title)
            tvStartTime = view.findViewById(R.id.tv_start_time)
            btnOperate = view.findViewById(R.id.btn_operate)
            tvCreator = view.findViewById(R.id.tv_creator)
            btnJoinMeeting = view.findViewById(R.id.btn_join_meeting)
        }
    }

    /**
     * Opens the editor with the whole entity through the host activity, using request code 1000.
     */
    private fun updateScheduleInfo(schedule: ScheduleInfoEntity) {
        activity?.startActivityForResult(Intent(context, NewScheduleActivity::class.java).putExtra("schedule", schedule), 1000)
    }

    /**
     * On success, reloads both the day list and the month counts for the current selection on the
     * UI thread, then shows the toast.
     */
    private fun deleteScheduleInfo(scheduleId: Int) {
        showDialog()
        EMAPIManager.getInstance().deleteSchedule(scheduleId, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String) {
                activity?.runOnUiThread {
                    closeDialog()

                    refreshDataList() // refresh schedule info list
                    getScheduleByMonth(mCurrSelectedYear, mCurrSelectedMonth) // refresh schedule month statistics

                    ToastUtils.showShort("删除成功！")
                }
            }

            override fun onError(error: Int, errorMsg: String) {
                MPLog.e(TAG, "deleteScheduleInfo-error:$errorMsg")
                activity?.runOnUiThread {
                    closeDialog()
                    ToastUtils.showShort(R.string.request_failed_check_network)
                }
            }
        })
    }

    /**
     * Closes the popup before the view goes, then unregisters so event handlers stop reaching
     * views. This pairs with the register call in initView, which runs for each new view.
     */
    override fun onDestroyView() {
        closeDialog()
        MPEventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Tag for this fragment's MPLog messages.
     */
    companion object {
        val TAG: String = "ScheduleFragment"
    }
}
