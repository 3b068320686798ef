/*
 * Shows a bottom-sheet notice for schedule and task events, built on XPopup's BottomPopupView with
 * the remind_dialog_layout. In onCreate, Gson parses the constructor's JSON payload into a
 * ScheduleBaseDetailEntity. The type string then picks one branch, which fills the tab label,
 * title and time views and wires the two buttons. Most branches hide the refuse button and let
 * accept simply dismiss. "task_created" sends accept to TaskDetailsActivity, and
 * "schedule_created" sends accept and refuse to EMAPIManager, dismissing in the callback. The
 * hosting context must be an Activity, since it is cast for runOnUiThread and
 * startActivityForResult.
 */
package com.hyphenate.officeautomation.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ScheduleBaseDetailEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.TaskDetailsActivity
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Takes the hosting context, the event payload as JSON and the event type key that onCreate
 * switches on; the payload and type are kept for the popup's lifetime.
 */
class RemindPopup(context: Context,private val contentJson: JSONObject,private val type:String):BottomPopupView(context)  {

    /**
     * These views are bound in onCreate from the inflated layout, so reading any of these lateinit
     * views before onCreate runs throws UninitializedPropertyAccessException.
     */
    private lateinit var tab: TextView
    private lateinit var time: TextView
    private lateinit var title: TextView
    private lateinit var accept: TextView
    private lateinit var refuse: TextView

    /**
     * Formats millisecond timestamps as year, month and day with Chinese unit characters, then
     * 24-hour hour:minute, in the device's default locale; every branch of onCreate shares it.
     */
    private val timeFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm",Locale.getDefault())

    override fun onCreate() {
        super.onCreate()
        tab = findViewById(R.id.tv_tab)
        time = findViewById(R.id.tv_time)
        title = findViewById(R.id.tv_title)
        accept = findViewById(R.id.tv_accept)
        refuse = findViewById(R.id.tv_refuse)
        // The JSON object goes through its string form so Gson can bind it. Fields absent from the
        // payload stay at Gson's defaults, so branches that read user.realName depend on the
        // payload carrying a user.
        var scheduleBaseDetailEntity = Gson().fromJson(contentJson.toString(),ScheduleBaseDetailEntity::class.java)
        // Each branch matches one exact type string. There is no else, so an unknown type leaves
        // the views at their layout defaults, and neither button gets a click listener.
        when(type){
            "schedule_remind" ->{
                var tabSp = SpannableString("日程提醒")
                // The size span passes false for dip, so the pixel value that
                // getDimensionPixelSize returns for R.dimen.sp_12 is used as is. Here both spans
                // cover the whole label, because the tab holds only the label.
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,tabSp.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,tabSp.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                // Schedule reminders show startTime, whereas task reminders show deadTime. Date
                // reads the value as milliseconds since the epoch.
                val date = Date(scheduleBaseDetailEntity.startTime)
                time.text = timeFormat.format(date)

                // Single-button mode: refuse is hidden and accept only closes the popup.
                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_remind" ->{
                var tabSp = SpannableString("任务提醒")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,tabSp.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,tabSp.length,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                val date = Date(scheduleBaseDetailEntity.deadTime)
                time.text = timeFormat.format(date)

                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_modified" ->{
                // When receivers exist, the tab names only the first receiver followed by 等; the
                // isNotEmpty check guards the [0] index.
                if(scheduleBaseDetailEntity.taskReceiverList.isNotEmpty()){
                    var tabSp = SpannableString("任务更新  ${scheduleBaseDetailEntity.user.realName}将${scheduleBaseDetailEntity.taskReceiverList[0].user.realName}等添加到任务")
                    // The spans end at index 4, so only the four-character label at the start is
                    // small and grey, while the spaces and sentence after it keep the TextView's
                    // own style. For example, a three-character realName gives 4 label characters,
                    // 2 spaces, 3 name characters and the rest, and only indices 0 to 3 are
                    // styled.
                    tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tab.text = tabSp
                }else{
                    var tabSp = SpannableString("任务更新  ${scheduleBaseDetailEntity.user.realName}修改了任务")
                    tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tab.text = tabSp
                }
                title.text = scheduleBaseDetailEntity.title
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.deadTime))

                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_opened" ->{
                var tabSp = SpannableString("任务打开  ${scheduleBaseDetailEntity.user.realName}打开了任务")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.deadTime))
                // The title and time are greyed here, while the reminder and created branches keep
                // the layout's colours.
                title.setTextColor(Color.GRAY)
                time.setTextColor(Color.GRAY)
                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_closed" ->{
                var tabSp = SpannableString("任务关闭  ${scheduleBaseDetailEntity.user.realName}关闭了任务")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.deadTime))
                title.setTextColor(Color.GRAY)
                time.setTextColor(Color.GRAY)
                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_deleted" ->{
                var tabSp = SpannableString("任务移除  ${scheduleBaseDetailEntity.user.realName}移除了任务")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                title.setTextColor(Color.GRAY)
                // The strike-through flag is OR-ed into the title's existing paint flags, so other
                // flags stay set and the line stays on this TextView for the popup's life.
                title.paint.flags = title.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.deadTime))
                time.setTextColor(Color.GRAY)
                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "task_created" ->{
                var tabSp = SpannableString("任务创建  ${scheduleBaseDetailEntity.user.realName}创建了任务")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.deadTime))
                // Accept opens the task through acceptTask and closes the popup at once; refuse
                // below only closes it, with no server call.
                accept.setOnClickListener {
                    acceptTask(scheduleBaseDetailEntity.id)
                    dismiss()
                }
                refuse.setOnClickListener {
                    dismiss()
                }
            }
            "schedule_created" ->{
                var tabSp = SpannableString("日程创建  ${scheduleBaseDetailEntity.user.realName}创建了日程")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                val date = Date(scheduleBaseDetailEntity.startTime)
                time.text = timeFormat.format(date)
                // Neither button dismisses here. acceptSchedule and refuseSchedule close the popup
                // from their network callbacks, so the sheet stays up until the request answers.
                accept.setOnClickListener {
                    acceptSchedule(scheduleBaseDetailEntity.id)
                }
                refuse.setOnClickListener {
                    refuseSchedule(scheduleBaseDetailEntity.id)
                }
            }
            "schedule_modified" ->{
                // Same receiver rule as task_modified: only the first receiver's name appears,
                // behind an isNotEmpty guard.
                if(scheduleBaseDetailEntity.scheduleReceiverList.isNotEmpty()){
                    var tabSp = SpannableString("日程更新  ${scheduleBaseDetailEntity.user.realName}将${scheduleBaseDetailEntity.scheduleReceiverList[0].user.realName}等添加到日程")
                    tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tab.text = tabSp
                }else{
                    var tabSp = SpannableString("日程更新  ${scheduleBaseDetailEntity.user.realName}修改了日程")
                    tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    tab.text = tabSp
                }
                title.text = scheduleBaseDetailEntity.title
                // Schedule updates show the start time, matching the other schedule branches.
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.startTime))

                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
            "schedule_deleted" ->{
                var tabSp = SpannableString("日程移除  ${scheduleBaseDetailEntity.user.realName}移除了日程")
                tabSp.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.sp_12),false),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tabSp.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),0,4,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                tab.text = tabSp
                title.text = scheduleBaseDetailEntity.title
                title.setTextColor(Color.GRAY)
                // Same cumulative strike-through as task_deleted, here marking a removed schedule.
                title.paint.flags = title.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                time.text = timeFormat.format(Date(scheduleBaseDetailEntity.startTime))
                time.setTextColor(Color.GRAY)
                refuse.visibility = View.GONE
                accept.setOnClickListener {
                    dismiss()
                }
            }
        }


    }

    /**
     * Sends an acceptance for this schedule id through EMAPIManager. dismiss is posted with
     * runOnUiThread so it runs on the main thread whatever thread delivers the callback. On
     * success, the popup closes only when the response's top-level status equals OK; on error it
     * always closes. JSONObject(value) throws if the body is not valid JSON.
     */
    private fun acceptSchedule(scheduleId:Int){
        EMAPIManager.getInstance().acceptSchedule(scheduleId, object:EMDataCallBack<String>(){
            override fun onSuccess(value: String?) {
                var json = JSONObject(value)
                if(json.getString("status") == "OK"){
                    var entity = json.getJSONObject("entity")
                    var status = entity.getInt("status")
                    (context as Activity).runOnUiThread {
                        dismiss()
                    }

                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                (context as Activity).runOnUiThread {
                    dismiss()
                }
            }

        })
    }
    /**
     * Works like acceptSchedule but calls the refuse endpoint, with the same dismissal rules:
     * close on OK or on error.
     */
    private fun refuseSchedule(scheduleId:Int){
        EMAPIManager.getInstance().refuseSchedule(scheduleId, object:EMDataCallBack<String>(){
            override fun onSuccess(value: String?) {
                var json = JSONObject(value)
                if(json.getString("status") == "OK"){
                    var entity = json.getJSONObject("entity")
                    var status = entity.getInt("status")
                    (context as Activity).runOnUiThread {
                        dismiss()
                    }

                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                (context as Activity).runOnUiThread {
                    dismiss()
                }
            }

        })
    }

    /**
     * BottomPopupView inflates this layout as the sheet's content, and onCreate looks up the tv_
     * views in it.
     */
    override fun getImplLayoutId() = R.layout.remind_dialog_layout

    override fun onShow() {
        super.onShow()
    }

    /**
     * Caps the sheet at 85% of the app's height. For a 2000-pixel app height, 2000 × 0.85 = 1700
     * pixels, and toInt drops any fraction.
     */
    override fun getMaxHeight() = (XPopupUtils.getAppHeight(context) * .85f).toInt()

    override fun onDismiss() {
        super.onDismiss()
    }

    /**
     * Starts TaskDetailsActivity with the id in the taskId extra and request code 2000. The result
     * therefore returns to the hosting Activity's onActivityResult, not to this popup.
     */
    private fun acceptTask(taskId:Int){
        (context as Activity).startActivityForResult(Intent(
            context,
            TaskDetailsActivity::class.java
        ).putExtra("taskId",taskId),2000)
    }
}
