package com.hyphenate.officeautomation.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.ui.EaseTBSActivity
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.DateTimeUtil
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.mp.utils.UserProvider
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.Schedule
import com.hyphenate.officeautomation.domain.ScheduleDetailEntity
import com.hyphenate.officeautomation.domain.ScheduleDetailResponse
import com.hyphenate.officeautomation.domain.ScheduleLog
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import com.hyphenate.officeautomation.domain.schedule.ScheduleInfoEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.fragment.ScheduleLogFragment
import com.hyphenate.officeautomation.fragment.ScheduleMessageFragment
import com.hyphenate.officeautomation.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.LoadingPopupView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class ScheduleDetailsActivity : BaseActivity(), View.OnClickListener {

    private lateinit var back: ImageView
    private lateinit var taskMore: ImageView
    private lateinit var titleJob: EditText
    private lateinit var description: EditText
    private lateinit var timeRange: TextView

    private lateinit var repeatRuleContent: TextView

    private lateinit var contactJobLayout: RelativeLayout
    private lateinit var contactJob: TextView

    private lateinit var remindTime: TextView
    private lateinit var remindStyle: TextView

    private lateinit var attachedFileList: LinearLayout

    private lateinit var viewPager: ViewPager
    private lateinit var tablayout: TabLayout
    private var fragments: MutableList<Fragment> = ArrayList()
    private var scheduleMessageFragment = ScheduleMessageFragment()
    private var scheduleLogFragment = ScheduleLogFragment()

    private var scheduleId = 0

    private var popupWindow: PopupWindow? = null
    private lateinit var tvModify: TextView
    private lateinit var tvDelete: TextView
    private lateinit var tvAccept: TextView
    private lateinit var tvRefuse: TextView

    private var timeRemindList = ArrayList<String>()
    private var isAccepted: Int = 0

    private lateinit var progressLoading: LoadingPopupView
    private var scheduleResult: ScheduleDetailEntity? = null

    private lateinit var messageContent: EditText
    private lateinit var messagePublish: TextView
    private lateinit var scrollView: ScrollView

    private var isModify: Boolean = false

    private val moreLabel = arrayOf("修改", "删除", "接受", "拒绝")

    var downloadFileMap: MutableMap<Int, String> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_details)

        scheduleId = intent.getIntExtra("scheduleId", 0)

        back = `$`(R.id.iv_back)
        taskMore = `$`(R.id.iv_more)
        titleJob = `$`(R.id.et_title_job)
        description = `$`(R.id.et_description_job)
        timeRange = `$`(R.id.tv_time_range)

        repeatRuleContent = `$`(R.id.tv_repeat_rule_content)

        contactJobLayout = `$`(R.id.rl_contact_job)
        contactJob = `$`(R.id.tv_contact_job)

        remindTime = `$`(R.id.tv_time_remind_job)
        remindStyle = `$`(R.id.tv_style_remind_job)

        attachedFileList = `$`(R.id.ll_attached_file_list)

        viewPager = `$`(R.id.view_pager)
        tablayout = `$`(R.id.tablayout)
        messageContent = `$`(R.id.et_message_content)
        messagePublish = `$`(R.id.tv_message_publish)
        scrollView = `$`(R.id.scroll_view)

        back.setOnClickListener(this)
        taskMore.setOnClickListener(this)
        contactJobLayout.setOnClickListener(this)
        messagePublish.setOnClickListener(this)

        progressLoading = XPopup.Builder(this)
            .asLoading("加载中...")

        getScheduleDetails()

        popupWindow = PopupWindow(this)
        val contentView = layoutInflater.inflate(R.layout.popup_remind_details, null, false)
        popupWindow!!.contentView = contentView
        popupWindow!!.setBackgroundDrawable(BitmapDrawable())
        popupWindow!!.animationStyle = R.style.RightTop2PopAnim
        popupWindow!!.isFocusable = true
        popupWindow!!.isOutsideTouchable = true

        tvModify = popupWindow!!.contentView.findViewById(R.id.tv_remind_modify)
        tvDelete = popupWindow!!.contentView.findViewById(R.id.tv_remind_delete)
        tvAccept = popupWindow!!.contentView.findViewById(R.id.tv_remind_accept)
        tvRefuse = popupWindow!!.contentView.findViewById(R.id.tv_remind_refuse)
    }

    override fun onBackPressed() {
        if (isModify) {
            setResult(RESULT_OK)
        }
        finish()
    }

    override fun finishActivity() {
        super.finishActivity()
        this.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_more -> {

                when (isAccepted) {
                    0 -> {
                        tvAccept.text = "接受"
                        tvRefuse.text = "拒绝"
                    }
                    1 -> {
                        tvAccept.text = "已接受"
                        tvRefuse.text = "拒绝"
                    }
                    2 -> {
                        tvAccept.text = "接受"
                        tvRefuse.text = "已拒绝"
                    }
                }

                if (scheduleResult!!.schedule.userId != UserProvider.getInstance().loginUser.user_id) {
                    tvModify.visibility = View.GONE
                    tvDelete.visibility = View.GONE
                } else {
                    tvModify.visibility = View.VISIBLE
                    tvDelete.visibility = View.VISIBLE
                }

                popupWindow!!.showAsDropDown(v)

                tvModify.setOnClickListener {
                    startActivityForResult(Intent(this, NewScheduleActivity::class.java)
                        .putExtra("schedule", toScheduleInfo(scheduleResult!!.schedule)), 1000)

                }
                tvDelete.setOnClickListener {
                    deleteSchedule()
                }
                tvAccept.setOnClickListener {
                    if (isAccepted == 1) {
                        Toast.makeText(this, "你已接受日程", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    XPopup.Builder(this)
                        .asConfirm("接受日程", "是否要接受此日程？") {
                            acceptSchedule()
                        }.show()
                }
                tvRefuse.setOnClickListener {
                    if (isAccepted == 2) {
                        Toast.makeText(this, "你已拒绝日程", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    XPopup.Builder(this)
                        .asConfirm("拒绝日程", "是否要拒绝此日程？") {
                            refuseSchedule()
                        }.show()
                }
            }
            R.id.rl_contact_job -> {
                if (scheduleResult!!.scheduleReceiverList.isEmpty()) {
                    Toast.makeText(this, "未添加人员", Toast.LENGTH_SHORT).show()
                    return
                }
                startActivity(Intent(this, ParticipantActivity::class.java).putParcelableArrayListExtra("receiver", scheduleResult!!.scheduleReceiverList as ArrayList<out Parcelable>))
            }
            R.id.tv_message_publish -> {
                // 发布留言
                // 发布后 自动在上面加一条留言
                val content = messageContent.text.toString()
                if (content.isEmpty()) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show()
                    return
                } else if (content.length > 100) {
                    Toast.makeText(this, "内容长度不得大于100", Toast.LENGTH_LONG).show()
                    return
                }

                messageContent.text.clear()
                val publishLoading: BasePopupView = XPopup.Builder(this).asLoading("发布中...").show()

                val json = JSONObject()
                json.put("content", content)

                EMAPIManager.getInstance()
                    .publishScheduleMessage(scheduleId, json.toString(), object : EMDataCallBack<String?>() {
                        override fun onSuccess(value: String?) {
                            val json = JSONObject(value)
                            if (json.getString("status") == "OK") {
                                val scheduleLog = Gson().fromJson<ScheduleLog>(json.getJSONObject("entity").toString(), ScheduleLog::class.java)
                                runOnUiThread {
                                    if (scheduleLog.type == 1) {
                                        scheduleMessageFragment.refreshMessage(scheduleLog)
                                    } else {
                                        scheduleLogFragment.refreshLog(scheduleLog)
                                    }
                                    publishLoading.dismiss()
                                    hideSoftKeyboard1()
                                }
                            }
                        }

                        override fun onError(error: Int, errorMsg: String?) {
                            runOnUiThread {
                                publishLoading.dismiss()
                                Toast.makeText(this@ScheduleDetailsActivity, errorMsg, Toast.LENGTH_LONG).show()
                            }
                        }
                    })
            }
        }
    }

    private fun acceptSchedule() {
        EMAPIManager.getInstance()
            .acceptSchedule(scheduleId, object : EMDataCallBack<String?>() {
                override fun onSuccess(value: String?) {
                    val json = JSONObject(value)
                    if (json.getString("status") == "OK") {
                        val status = json.getJSONObject("entity").getInt("status")
                        for (it in scheduleResult!!.scheduleReceiverList) {
                            if (it.id == json.getJSONObject("entity").getInt("id")) {
                                it.status = status
                            }
                        }
                        activity.runOnUiThread {
                            isAccepted = status
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {

                }

            })
    }

    private fun refuseSchedule() {
        EMAPIManager.getInstance()
            .refuseSchedule(scheduleId, object : EMDataCallBack<String?>() {
                override fun onSuccess(value: String?) {
                    val json = JSONObject(value)
                    if (json.getString("status") == "OK") {
                        val status = json.getJSONObject("entity").getInt("status")
                        for (it in scheduleResult!!.scheduleReceiverList) {
                            if (it.id == json.getJSONObject("entity").getInt("id")) {
                                it.status = status
                            }
                        }
                        activity.runOnUiThread {
                            isAccepted = status
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    activity.runOnUiThread {
                        Toast.makeText(this@ScheduleDetailsActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    private fun deleteSchedule() {
        EMAPIManager.getInstance()
            .deleteSchedule(scheduleId, object : EMDataCallBack<String?>() {
                override fun onSuccess(value: String?) {
                    val json = JSONObject(value)
                    if (json.getString("status") == "OK") {
                        setResult(RESULT_OK)
                        finish()
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    activity.runOnUiThread {
                        Toast.makeText(this@ScheduleDetailsActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            isModify = true
            // 重新加载
            getScheduleDetails()
        }
    }

    private fun getScheduleDetails() {
        if (!progressLoading.isShow)
            progressLoading.show()
        EMAPIManager.getInstance()
            .getScheduleDetails(scheduleId, object : EMDataCallBack<String?>() {
                override fun onSuccess(value: String?) {
                    val json = Gson().fromJson(value, ScheduleDetailResponse::class.java)
                    scheduleResult = json.entity
                    scheduleResult?.let {
                        runOnUiThread {
                            progressLoading.dismiss()

                            titleJob.text = SpannableStringBuilder(it.schedule.title)
                            description.text = SpannableStringBuilder(it.schedule.description)

                            val sdf = SimpleDateFormat("MM月dd日", Locale.getDefault())
                            val sdf2 = SimpleDateFormat("HH:mm", Locale.getDefault())

                            timeRange.text = "${sdf.format(Date(it.schedule.startTime))} " +
                                    "${getWeekDay(Date(it.schedule.startTime))} ${sdf2.format(Date(it.schedule.startTime))}\n" +
                                    "${sdf.format(Date(it.schedule.endTime))} " +
                                    "${getWeekDay(Date(it.schedule.endTime))} ${sdf2.format(Date(it.schedule.endTime))}"

                            for (item in it.scheduleReceiverList) {
                                if (item.user.imUsername == EMClient.getInstance().currentUser) {
                                    isAccepted = item.status
                                    break
                                }
                            }

                            val repeat = if (it.schedule.periodicType == "ONCE") {
                                "不重复"
                            } else {
                                if (it.schedule.periodicType == "DAILY") {
                                    "每日重复"
                                } else if (it.schedule.periodicType == "WEEKLY") {
                                    "每周重复"
                                } else if (it.schedule.periodicType == "BIWEEKLY") {
                                    "每隔两周重复"
                                } else if (it.schedule.periodicType == "MONTHLY") {
                                    "每月重复"
                                } else "不重复"
                            }
                            repeatRuleContent.text = repeat


                            timeRemindList.clear()
                            if (it.schedule.weekRemind)
                                timeRemindList.add("提前一周提醒")
                            if (it.schedule.dayRemind)
                                timeRemindList.add("提前一天提醒")
                            if (it.schedule.hourRemind)
                                timeRemindList.add("提前一小时提醒")
                            if (it.schedule.halfHourRemind)
                                timeRemindList.add("提前半小时提醒")
                            if (it.schedule.quarterRemind)
                                timeRemindList.add("提前十五分钟提醒")
                            if (it.schedule.fiveMinutesRemind)
                                timeRemindList.add("提前五分钟提醒")
                            if (it.schedule.onTimeRemind)
                                timeRemindList.add("开始时提醒")

                            if (timeRemindList.isEmpty())
                                remindTime.text = "无"
                            else
                                remindTime.text = timeRemindList.joinToString(",")

                            contactJob.text = it.scheduleReceiverList.firstOrNull()?.let { r -> "${r.user.realName}等${it.scheduleReceiverList.size}人" } ?: "未添加人员"

                            attachedFileList.removeAllViews()

                            if (!it.schedule.attachment1.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment1!!, it.schedule.attachment1Name)
                            }
                            if (!it.schedule.attachment2.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment2!!, it.schedule.attachment2Name)
                            }
                            if (!it.schedule.attachment3.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment3!!, it.schedule.attachment3Name)
                            }
                            if (!it.schedule.attachment4.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment4!!, it.schedule.attachment4Name)
                            }
                            if (!it.schedule.attachment5.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment5!!, it.schedule.attachment5Name)
                            }
                            if (!it.schedule.attachment6.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment6!!, it.schedule.attachment6Name)
                            }
                            if (!it.schedule.attachment7.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment7!!, it.schedule.attachment7Name)
                            }
                            if (!it.schedule.attachment8.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment8!!, it.schedule.attachment8Name)
                            }
                            if (!it.schedule.attachment9.isNullOrEmpty()) {
                                addAttachedFile(it.schedule.attachment9!!, it.schedule.attachment9Name)
                            }

                            val scheduleMessageList = ArrayList<ScheduleLog>()
                            val scheduleLogList = ArrayList<ScheduleLog>()
                            for (item in it.scheduleLogList) {
                                if (item.type == 1) {
                                    scheduleMessageList.add(item)
                                } else {
                                    scheduleLogList.add(item)
                                }
                            }

                            fragments.clear()
                            fragments.add(scheduleMessageFragment)
                            fragments.add(scheduleLogFragment)

                            val receiverList = mutableListOf<ScheduleReceiver>()
                            val scheduleReceiver = ScheduleReceiver(
                                it.schedule.createTime,
                                it.schedule.id,
                                it.schedule.lastUpdateTime,
                                it.schedule.id,
                                it.schedule.id,
                                it.schedule.status,
                                it.schedule.tenantId,
                                it.schedule.user,
                                it.schedule.userId,
                            )
                            receiverList.addAll(it.scheduleReceiverList)
                            receiverList.add(scheduleReceiver)
                            scheduleMessageFragment.setData(scheduleMessageList, receiverList)
                            scheduleLogFragment.setData(scheduleLogList, receiverList)

                            viewPager.adapter = ScheduleViewPagerAdapter(supportFragmentManager)
                            tablayout.setupWithViewPager(viewPager)
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    runOnUiThread {
                        progressLoading.dismiss()
                        val errorResponse = runCatching { JSONObject(errorMsg ?: "") }.getOrDefault(JSONObject())
                        if (errorResponse.optString("errorCode") == "1001502") {
                            setResult(-1000, Intent().putExtra("scheduleId", scheduleId))
                            finish()
                        } else {
                            val error = errorResponse.optString("errorDescription")
                            Toast.makeText(this@ScheduleDetailsActivity, if (error.isNullOrEmpty()) errorMsg else error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

            })
    }

    /** The loaded schedule as the edit screen takes it (an all-day schedule runs from midnight to the next midnight). */
    private fun toScheduleInfo(s: Schedule): ScheduleInfoEntity {
        val info = ScheduleInfoEntity()
        info.id = s.id
        info.tenantId = s.tenantId
        info.userId = s.userId
        info.title = s.title
        info.description = s.description
        info.startTime = s.startTime
        info.endTime = s.endTime
        info.isAllDay = if (DateTimeUtil.isZeroClockTimestamp(s.startTime) && s.endTime == DateTimeUtil.getNextDayTime(s.startTime) - 1) 1 else 0
        info.periodType = listOf("ONCE", "DAILY", "WEEKLY", "MONTHLY").indexOf(s.periodicType).coerceAtLeast(0)
        info.periodList = s.period.split(",").filter { it.isNotEmpty() }.toMutableList()
        info.remindType = listOf(false, s.fiveMinutesRemind, s.quarterRemind, s.halfHourRemind, s.hourRemind, s.dayRemind, s.weekRemind).indexOf(true).coerceAtLeast(0)
        val files = listOf(s.attachment1 to s.attachment1Name, s.attachment2 to s.attachment2Name, s.attachment3 to s.attachment3Name, s.attachment4 to s.attachment4Name)
            .map { (url, name) -> if (url.isNullOrEmpty()) null else JSONObject().put("url", url).put("name", name).toString() }
        info.attachment1 = files[0]
        info.attachment2 = files[1]
        info.attachment3 = files[2]
        info.attachment4 = files[3]
        return info
    }

    fun hideSoftKeyboard1() {
        val view: View? = activity.currentFocus
        if (view != null) {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    private fun addAttachedFile(url: String, fileName: String?) {
        val layoutParams = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_60))
        val relativeLayout = RelativeLayout(this)

        val layoutParams2 = RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.dp_50), resources.getDimensionPixelSize(R.dimen.dp_50))
        val fileTag = TextView(this)
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams2.topMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
        fileTag.id = View.generateViewId()
        fileTag.setBackgroundColor(Color.parseColor("#414ec5"))
        if (!fileName.isNullOrEmpty() && fileName.contains(".")) {
            if (fileName.contains(".")) {
                val startIndex = fileName.lastIndexOf(".")
                val suffix = fileName.substring(startIndex + 1)
                fileTag.text = suffix
            }
        } else {
            fileTag.text = "File"
        }
        fileTag.gravity = Gravity.CENTER
        fileTag.setTextColor(resources.getColor(R.color.white))
        relativeLayout.addView(fileTag, layoutParams2)

        val layoutParams5 = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        val downloadView = ImageView(this)
        layoutParams5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        layoutParams5.addRule(RelativeLayout.CENTER_VERTICAL)
        downloadView.setImageResource(R.drawable.download_icon)
        downloadView.id = View.generateViewId()
        relativeLayout.addView(downloadView, layoutParams5)

        val layoutParamsLine = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_1))
        layoutParamsLine.addRule(RelativeLayout.BELOW, fileTag.id)
        layoutParamsLine.topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
        val line = View(this)
        line.setBackgroundColor(resources.getColor(R.color.gray))
        relativeLayout.addView(line, layoutParamsLine)

        val layoutParams4 = RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams4.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams4.addRule(RelativeLayout.RIGHT_OF, fileTag.id)
        layoutParams4.addRule(RelativeLayout.LEFT_OF, downloadView.id)
        layoutParams4.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        layoutParams4.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        val fileNameTv = TextView(this)
        if (fileName.isNullOrEmpty()) {
            fileNameTv.text = url
        } else {
            fileNameTv.text = fileName
        }
        relativeLayout.addView(fileNameTv, layoutParams4)

        attachedFileList.addView(relativeLayout, layoutParams)

        downloadView.setOnClickListener {

            val index = (it.parent.parent as ViewGroup).indexOfChild(it.parent as RelativeLayout) + 1
            if (downloadFileMap[index].isNullOrEmpty()) {
                downloadFile(url, downloadView, index)
            }
        }

        relativeLayout.setOnClickListener {
            val index = (it.parent as ViewGroup).indexOfChild(it) + 1
            if (!downloadFileMap[index].isNullOrEmpty()) {
                val file = File(downloadFileMap[index]!!)
                if (fileNameTv.text.contains("pdf") || fileNameTv.text.contains("doc")) {
                    val intent = Intent(baseContext, EaseTBSActivity::class.java)
                    intent.putExtra("localPath", file.path)
                    startActivity(intent)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setDataAndType(Uri.parse("file://${file.path}"), "*/*")
                    startActivity(intent)
                }

            }
        }
    }

    private fun downloadFile(url: String, downloadView: ImageView, position: Int) {
        val sdcardDir: File? = getExternalFilesDir("attachFile")
        val fileName: String? = CommonUtils.getMd5Hash(url)
        if (fileName == null) {
            MPLog.e("info", "file Name is null")
            return
        }

        val file = File(sdcardDir, fileName)

        EMAPIManager.getInstance().downloadFile(url, file.path, object : EMDataCallBack<String?>() {

            override fun onSuccess(value: String?) {
                println("download file value:$value")
                runOnUiThread {
                    downloadView.setImageResource(R.drawable.download_done_icon)
                    value?.let {
                        downloadFileMap.put(position, it)
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    Toast.makeText(this@ScheduleDetailsActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    private fun getWeekDay(date: Date?): String? {
        val c = Calendar.getInstance()
        c.time = date
        return when (c[Calendar.DAY_OF_WEEK]) {
            1 -> "星期日"
            2 -> "星期一"
            3 -> "星期二"
            4 -> "星期三"
            5 -> "星期四"
            6 -> "星期五"
            7 -> "星期六"
            else -> null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
            popupWindow = null
        }
    }

    inner class ScheduleViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) "留言" else "日程日志"
        }
    }
}
