package com.hyphenate.officeautomation.ui

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.easemob.sqt.FrtcClient
import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.easeui.ui.EaseShowNormalFileActivity
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.DateTimeUtil
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.mp.utils.MPUtil
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.schedule.ScheduleInfoEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity
import com.hyphenate.officeautomation.utils.MyToast
import com.hyphenate.officeautomation.widget.CustomPopup
import com.kyleduo.switchbutton.SwitchButton
import com.leon.lfilepickerlibrary.LFilePicker
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class NewScheduleActivity : BaseActivity(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var tvConfirm: Button
    private lateinit var etTitleJob : EditText
    private lateinit var etDesc : EditText
    private lateinit var swBtnAllTime : SwitchButton
    private lateinit var tvAllDay : TextView
    private lateinit var tvStartTime : TextView
    private lateinit var tvEndTime : TextView
    private lateinit var rlRepeat : RelativeLayout
    private lateinit var tvRepeatStatus : TextView
    private lateinit var rlContactJob : RelativeLayout
    internal lateinit var tvContactJob : TextView
    private lateinit var rlRemindTime : RelativeLayout
    private lateinit var tvRemindTime : TextView
    private lateinit var ivAddAttachedFile : ImageView
    private lateinit var llAttachedFileList : LinearLayout
    private lateinit var scrollView: ScrollView
    private lateinit var btnJoinMeeting: Button
    private lateinit var btnCopyMeeting: Button
    private lateinit var btnUpdate: Button
    private lateinit var btnDelete: Button
    private lateinit var tvScheduleTitle: TextView
    private lateinit var llBottomContainer: View
    private var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
    private var timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val formatedDateFormat = SimpleDateFormat("yyyy.MM.dd\nHH:mm", Locale.getDefault())

    internal var pickedUidList = mutableListOf<Int>()
    internal var pickedOrgIdMap = mutableMapOf<Int, Int>()
    private var remindType : Int = 0
    private var ruleType: Int = 0
    private val customRulesList = ArrayList<Int>()
    private var progressLoading : LoadingPopupView ? = null
    var index :Int = 0
    internal val newFileList = mutableListOf<FileInfo>()
    private var isOnlyView: Boolean = false
    internal lateinit var clipboard: ClipboardManager
    private var scheduleEntity: ScheduleInfoEntity? = null
    private var customPopup : CustomPopup? = null
    private var content: String? = null

    companion object {
        val TAG = "NewScheduleActivity"
        val REQUEST_CODE_SELECT_FILE = 2000
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_schedule)
        content = intent.getStringExtra("content")
        scheduleEntity = intent.getParcelableExtra("schedule")
        isOnlyView = intent.getBooleanExtra("view", false)
        val builder: XPopup.Builder = XPopup.Builder(this)
        progressLoading = builder.asLoading("请求中...")
        clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        initViews()
        initDatas()
        scheduleEntity?.let {
            getScheduleReceiveInfo(it.id)
        }
    }
    private fun initViews(){
        ivBack = `$`(R.id.iv_back) as ImageView
        tvConfirm = `$`(R.id.tv_confirm) as Button
        etTitleJob = `$`(R.id.et_title_job) as EditText
        tvScheduleTitle=`$`(R.id.tv_title) as TextView
        etDesc = `$`(R.id.et_description_job) as EditText
        swBtnAllTime = `$`(R.id.switch_all_time) as SwitchButton
        tvAllDay = `$`(R.id.tv_all_day) as TextView
        tvStartTime = `$`(R.id.tv_start_time) as TextView
        tvEndTime = `$`(R.id.tv_end_time) as TextView
        rlRepeat = `$`(R.id.rl_repeat) as RelativeLayout
        tvRepeatStatus = `$`(R.id.tv_repeat_status) as TextView
        rlContactJob = `$`(R.id.rl_contact_job) as RelativeLayout
        tvContactJob = `$`(R.id.tv_contact_job) as TextView
        rlRemindTime = `$`(R.id.rl_time_remind) as RelativeLayout
        tvRemindTime = `$`(R.id.tv_time_remind_job) as TextView
        ivAddAttachedFile = `$`(R.id.iv_add_attached_file) as ImageView
        llAttachedFileList = `$`(R.id.ll_attached_file_list) as LinearLayout
        scrollView = `$`(R.id.scroll_view) as ScrollView
        btnJoinMeeting = `$`(R.id.btn_join_meeting) as Button
        btnCopyMeeting = `$`(R.id.btn_copy_meeting) as Button
        btnUpdate = `$`(R.id.btn_update) as Button
        btnDelete = `$`(R.id.btn_delete) as Button
        llBottomContainer = `$`(R.id.ll_bottom_container)

        ivBack.setOnClickListener(this)
        tvConfirm.setOnClickListener(this)
        swBtnAllTime.setOnClickListener(this)
        tvStartTime.setOnClickListener(this)
        tvEndTime.setOnClickListener(this)
        rlRepeat.setOnClickListener(this)
        rlContactJob.setOnClickListener(this)
        rlRemindTime.setOnClickListener(this)
        ivAddAttachedFile.setOnClickListener(this)
        btnJoinMeeting.setOnClickListener(this)
        btnCopyMeeting.setOnClickListener(this)
        btnUpdate.setOnClickListener(this)
        btnDelete.setOnClickListener(this)

        swBtnAllTime.isChecked = false
        swBtnAllTime.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                tvAllDay.text = "全天"
                tvStartTime.text = dateFormat.format(System.currentTimeMillis())
                tvEndTime.text = dateFormat.format(System.currentTimeMillis())
            } else {
                tvAllDay.text = ""
                tvStartTime.text = formatedDateFormat.format(Date(System.currentTimeMillis()))
                tvEndTime.text = formatedDateFormat.format(Date(System.currentTimeMillis() + 60 * 60 * 1000))
            }
        }
        if (swBtnAllTime.isChecked) {
            tvAllDay.text = "全天"
            tvStartTime.text = dateFormat.format(System.currentTimeMillis())
            tvEndTime.text = dateFormat.format(System.currentTimeMillis())
        } else {
            tvAllDay.text = ""
            tvStartTime.text = formatedDateFormat.format(Date(System.currentTimeMillis() + 30 * 60 * 1000))
            tvEndTime.text = formatedDateFormat.format(Date(System.currentTimeMillis() + 60 * 60 * 1000))
        }
    }

    private fun initDatas() {
        scheduleEntity?.let {
            etTitleJob.text = SpannableStringBuilder(it.title)
            etTitleJob.setSelection(etTitleJob.text.length)
            etDesc.text = SpannableStringBuilder(it.description)
            etDesc.setSelection(etDesc.text.length)

            if (it.isAllDay == 1) {
                swBtnAllTime.isChecked = true
                tvStartTime.text = dateFormat.format(Date(it.startTime))
                if (DateTimeUtil.isZeroClockTimestamp(it.endTime)) {
                    tvEndTime.text = dateFormat.format(Date(it.endTime - 1))
                } else {
                    tvEndTime.text = dateFormat.format(Date(it.endTime))
                }
            } else {
                swBtnAllTime.isChecked = false
                tvStartTime.text = formatedDateFormat.format(Date(it.startTime))
                tvEndTime.text = formatedDateFormat.format(Date(it.endTime))
            }
            updateRemindLabel(it.remindType)

            getScheduleReceiveInfo(it.id)
            ruleType = it.periodType
            val desc = when(ruleType) {
                0 -> "不重复"
                1 -> "每天"
                2 -> "每周"
                3 -> "每月"
                else -> ""
            }
            tvRepeatStatus.text = desc
            if (ruleType >= 2) {
                it.periodList?.let { list ->
                    if (list.size > 0) {
                        list.forEach { ruleStr ->
                            val rule = ruleStr.toIntOrNull()
                            rule?.let {
                                customRulesList.add(it)
                            }
                        }
                    }
                }
            }

            it.attachment1?.let { file1 ->
                parseAttachment(file1)
            }
            it.attachment2?.let { file1 ->
                parseAttachment(file1)
            }
            it.attachment3?.let { file1 ->
                parseAttachment(file1)
            }
            it.attachment4?.let { file1 ->
                parseAttachment(file1)
            }
        }

        content?.let {
            etTitleJob.setText(it)
            etDesc.setText(it)
        }

        refreshViewStates()
    }

    private fun refreshViewStates() {
        llBottomContainer.visibility = View.GONE
        if (isOnlyView) {
            tvConfirm.visibility = View.GONE
            tvScheduleTitle.isEnabled = false
            etTitleJob.isEnabled = false
            etDesc.isEnabled = false
            swBtnAllTime.isEnabled = false
            tvAllDay.isEnabled = false
            tvStartTime.isEnabled = false
            tvEndTime.isEnabled = false
            rlRepeat.isEnabled = false
            tvRepeatStatus.isEnabled = false
            rlContactJob.isEnabled = false
            rlRemindTime.isEnabled = false
            tvRemindTime.isEnabled = false
            ivAddAttachedFile.isEnabled = false
            llAttachedFileList.isEnabled = false

            scheduleEntity?.let {

                val isMetting: Boolean = it.bindDataType == "SQT_MEETING" && !it.bindData.isNullOrEmpty()
                llBottomContainer.visibility = if (isMetting) View.VISIBLE else View.GONE
                btnJoinMeeting.visibility = if (isMetting) View.VISIBLE else View.GONE
                btnCopyMeeting.visibility = if (isMetting) View.VISIBLE else View.GONE
            }

            scheduleEntity?.let {
                if (!it.isAssigned) {
                    llBottomContainer.visibility = View.VISIBLE
                    btnUpdate.visibility = View.VISIBLE
                    btnDelete.visibility = View.VISIBLE
                } else {
                    btnUpdate.visibility = View.GONE
                    btnDelete.visibility = View.GONE
                }
            } ?: run {
                btnUpdate.visibility = View.GONE
                btnDelete.visibility = View.GONE
            }
            scheduleEntity?.let {
                tvScheduleTitle.text = "查看日程"
            }
        } else {
            tvConfirm.visibility = View.VISIBLE
            tvScheduleTitle.isEnabled = true
            etTitleJob.isEnabled = true
            etDesc.isEnabled = true
            swBtnAllTime.isEnabled = true
            tvAllDay.isEnabled = true
            tvStartTime.isEnabled = true
            tvEndTime.isEnabled = true
            rlRepeat.isEnabled = true
            tvRepeatStatus.isEnabled = true
            rlContactJob.isEnabled = true
            rlRemindTime.isEnabled = true
            tvRemindTime.isEnabled = true
            ivAddAttachedFile.isEnabled = true
            llAttachedFileList.isEnabled = true

            btnJoinMeeting.visibility = View.GONE
            btnCopyMeeting.visibility = View.GONE
            btnUpdate.visibility = View.GONE
            btnDelete.visibility = View.GONE
            scheduleEntity?.let {
                tvScheduleTitle.text = "修改日程"
            }
        }
    }

    private fun parseAttachment(fileInfo: String) {
        val jsonObj = JSONObject(fileInfo)
        val name = jsonObj.optString("name")
        val url = jsonObj.optString("url")
        val uid = jsonObj.optString("uuid")
        val md5 = jsonObj.optString("md5")
        val file = FileInfo(url, name, uid, md5)
        newFileList.add(file)
        addAttachedFile(url, name)
    }

    private fun showDialog() {
        progressLoading!!.setTitle("");
        if (progressLoading != null && !progressLoading!!.isShow) {
            progressLoading!!.show()
        }
    }

    internal fun closeDialog() {
        if (progressLoading != null && progressLoading!!.isShow) {
            progressLoading!!.dismiss()
        }
    }
    private fun getScheduleReceiveInfo(scheduleId: Int) {
        EMAPIManager.getInstance().getScheduleReceiverList(scheduleId, GetScheduleReceiveInfoCallback(this))
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.iv_back ->
                finish()
            R.id.tv_confirm -> {
                submit()
            }
            R.id.rl_contact_job -> {
                startActivityForResult(Intent(this, GroupAddMemberActivity::class.java)
                        .putExtra("isSchedule", true)
                        .putIntegerArrayListExtra("pickedUidList", pickedUidList as ArrayList<Int>)
                        .putExtra("pickedOrgIdMap", pickedOrgIdMap as Serializable), 1000)
            }
            R.id.rl_repeat -> {
                startActivityForResult(Intent(this, CustomRuleActivity::class.java)
                        .putIntegerArrayListExtra("customList", customRulesList)
                        .putExtra("type", ruleType), 1001)
            }
            R.id.tv_end_time -> {
                if (swBtnAllTime.isChecked) {
                    val picker = DatePicker(this).apply {
                        val layout = wheelLayout as DateWheelLayout
                        setOnDatePickedListener(object : OnDatePickedListener {
                            override fun onDatePicked(year: Int, month: Int, day: Int) {
                                tvEndTime.text = "$year.${formatedTen(month)}.${formatedTen(day)}"
                            }
                        })
                        layout.setDateMode(0);
                        layout.setRange(DateEntity.today(), DateEntity.yearOnFuture(10))
                        layout.setDateLabel("年", "月", "日")
                    }
                    picker.show()
                } else {
                    val picker = DatimePicker(this).apply {
                        val layout = wheelLayout as DatimeWheelLayout
                        setOnDatimePickedListener(object : OnDatimePickedListener {
                            override fun onDatimePicked(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
                                tvEndTime.text = "$year.${formatedTen(month)}.${formatedTen(day)}\n${formatedTen(hour)}:${formatedTen(minute)}"
                            }
                        })
                        layout.setDateMode(0)
                        layout.setTimeMode(0)
                        layout.setRange(DatimeEntity.now(), DatimeEntity.yearOnFuture(10), DatimeEntity.minuteOnFuture(60))
                        layout.setDateLabel("年", "月", "日")
                        layout.setTimeLabel("时", "分", "秒")
                    }
                    picker.show()
                }

            }
            R.id.tv_start_time -> {
                if (swBtnAllTime.isChecked) {
                    val picker = DatePicker(this).apply {
                        val layout = wheelLayout as DateWheelLayout
                        setOnDatePickedListener(object : OnDatePickedListener {
                            override fun onDatePicked(year: Int, month: Int, day: Int) {
                                tvStartTime.text = "$year.${formatedTen(month)}.${formatedTen(day)}"
                            }
                        })
                        layout.setDateMode(0);
                        layout.setRange(DateEntity.today(), DateEntity.yearOnFuture(10))
                        layout.setDateLabel("年", "月", "日")
                    }
                    picker.show()
                } else {
                    val picker = DatimePicker(this).apply {
                        val layout = wheelLayout as DatimeWheelLayout
                        setOnDatimePickedListener(object : OnDatimePickedListener  {
                            override fun onDatimePicked(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) {
                                tvStartTime.text = "$year.${formatedTen(month)}.${formatedTen(day)}\n${formatedTen(hour)}:${formatedTen(minute)}"
                                // end time follows the picked start time by half an hour
                                val startTime = setStartTime(year, month, day, hour, minute)
                                tvEndTime.text = dateFormat.format(Date(startTime + 30 * 60 * 1000)) + "\n" + timeFormat.format(Date(startTime + 30 * 60 * 1000))
                            }
                        })
                        layout.setDateMode(0);
                        layout.setTimeMode(0)
                        layout.setRange(DatimeEntity.now(), DatimeEntity.yearOnFuture(10), DatimeEntity.minuteOnFuture(30))
                        layout.setDateLabel("年", "月", "日")
                        layout.setTimeLabel("时", "分", "秒")
                    }
                    picker.show()
                }
            }
            R.id.rl_time_remind -> {
                XPopup.Builder(this)
                    .asCenterList("请选择一项", arrayOf("无", "5分钟前", "15分钟前", "30分钟前", "1小时前", "1天前", "1周前"),
                        object: OnSelectListener{
                            override fun onSelect(position:Int, text:String) {
                                updateRemindLabel(position)
                            }
                        })
                    .show()
            }
            R.id.iv_add_attached_file -> {
                selectFileFromLocal()
            }
            R.id.btn_join_meeting -> {
                FrtcClient.getInstance()
                        .getMeetingItem(
                                TokenManager.getInstance().session,
                                scheduleEntity?.bindData,
                                object : EMDataCallBack<String>() {
                                    override fun onSuccess(value: String) {
                                        MPLog.d(TAG, "getMeetingItem:$value")
                                        runOnUiThread(JoinMeetingSuccessTask(value))
                                    }

                                    override fun onError(code: Int, error: String) {
                                        MPLog.e(TAG, "getMeetingItem-onError:$error")
                                        runOnUiThread(JoinMeetingErrorTask)
                                    }
                                })
            }
            R.id.btn_copy_meeting -> {
                FrtcClient.getInstance()
                    .getMeetingItem(
                            TokenManager.getInstance()!!.session,
                            scheduleEntity?.bindData,
                            CopyMeetingCallback(this))
            }
            R.id.btn_update -> {
                isOnlyView = false
                refreshViewStates()
            }
            R.id.btn_delete -> {
                XPopup.Builder(activity).asConfirm("删除操作", "确认要删除吗?") {
                    scheduleEntity?.let {
                        deleteScheduleInfo(it.id)
                    }
                }.show()
            }
        }
    }

    private fun formatedTen(num: Int): String {
        if (num < 0 || num > 9)
            return num.toString()
        return "0$num"
    }

    private fun getDurationStr(startTime: Long, endTime: Long): String {
        val duration = (endTime - startTime) / 60000
        val hour = (duration / 60).toInt()
        val minute = (duration % 60).toInt()
        if (hour > 0) {
            return "$hour" + "小时" + "$minute" + "分钟"
        } else {
            return "$minute" + "分钟"
        }
    }

    private fun deleteMeeting(){
        scheduleEntity?.let {
            if (it.bindDataType == "SQT_MEETING" && !it.bindData.isNullOrEmpty()) {
                val uniqueId = it.bindData
                val isSupport = FrtcClient.getInstance().isSupport
                if (isSupport) {
                    FrtcClient.getInstance().deleteMeeting(
                            TokenManager.getInstance()!!.session,
                            uniqueId,
                            DeleteMeetingCallback(uniqueId))
                }
            }

        }
    }
    private fun deleteScheduleInfo(scheduleId: Int) {
        deleteMeeting()

        showDialog()
        EMAPIManager.getInstance().deleteSchedule(scheduleId, DeleteScheduleInfoCallback(this))
    }

    fun setStartTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        val curCal = Calendar.getInstance()
        curCal.set(year, month - 1, day, hour, minute, 0)
        return curCal.timeInMillis
    }

    private fun updateRemindLabel(type: Int) {
        remindType = type
        val label = when(type) {
            0 -> "无"
            1 -> "5分钟前"
            2 -> "15分钟前"
            3 -> "30分钟前"
            4 -> "1小时前"
            5 -> "1天前"
            6 -> "1周前"
            else -> ""
        }
        tvRemindTime.text = label
    }
    private fun submit(){
        val jsonBody: JSONObject = JSONObject()
        val titleStr: String = etTitleJob.text.toString()
        if (titleStr.isEmpty()) {
            ToastUtils.showShort("标题不得为空")
            return
        }
        if (titleStr.length > 100){
            ToastUtils.showShort("标题不得大于100字")
            return
        }
        jsonBody.put("title", titleStr)
        val desc = etDesc.text.toString()
        if (desc.isNotEmpty()) {
            if (desc.length > 500){
                ToastUtils.showShort("内容不得大于500字")
                return
            }
            jsonBody.put("description", desc)
        }
        if (swBtnAllTime.isChecked) {
            val startTime = tvStartTime.text.toString()
            val dateStart = dateFormat.parse(startTime)
            var startTimeMills = dateStart.time
            var endTimeMills = DateTimeUtil.getNextDayTime(dateFormat.parse(tvEndTime.text.toString()).time) - 1
            jsonBody.put("startTime", startTimeMills)
            jsonBody.put("endTime", endTimeMills)
            jsonBody.put("isAllDay", 1)
        } else {
            val startTime = tvStartTime.text.toString()
            val dateStart = formatedDateFormat.parse(startTime)
            jsonBody.put("startTime", dateStart.time)
            val endTime = tvEndTime.text.toString()
            val dateEnd = formatedDateFormat.parse(endTime)
            jsonBody.put("endTime", dateEnd.time)
            jsonBody.put("isAllDay", 0)
        }

        jsonBody.put("remindType", remindType)
        if (ruleType >= 2) {
            val jsArray = JSONArray()
            for (rule in customRulesList) {
                jsArray.put(rule.toString())
            }
            jsonBody.put("periodList", jsArray)
        }
        jsonBody.put("periodicType", ruleType)
        if (pickedUidList.isNotEmpty()) {
            val jsArray = JSONArray()
            for (uid in pickedUidList) {
                jsArray.put(uid)
            }
            jsonBody.put("userIdList", jsArray)
        }
        if (pickedOrgIdMap.isNotEmpty()) {
            val jsArray = JSONArray()
            pickedOrgIdMap.forEach {
                val itemObj = JSONObject()
                itemObj.put("id", it.key)
                itemObj.put("companyId", it.value)
                jsArray.put(itemObj)
            }
            jsonBody.put("organizationList", jsArray)
        }
        dealWithFiles(jsonBody)

        if (scheduleEntity != null) {
            progressLoading!!.setTitle("更新中...")
            modifySchedule(jsonBody)
        } else {
            progressLoading!!.setTitle("创建中...")
            newSchedule(jsonBody)
        }

    }

    private fun dealWithFiles(jsonBody: JSONObject) {
        var uid = ""
        var file: FileInfo? = null
        val count: Int = newFileList.size
        for (index in 0 until count) {
            if (newFileList.size > index) {
                file = newFileList[index]
            }
            uid = "attachment" + (index + 1)
            jsonBody.put(uid, convetFileInfoToString(file, uid))
        }
    }

    private fun convetFileInfoToString(fileInfo: FileInfo?,  uid: String): String {
        fileInfo?.let {
            val jsonOjb = JSONObject()
            jsonOjb.put("url", it.url)
            jsonOjb.put("name", it.name)
            jsonOjb.put("uuid", it.uuid)
            jsonOjb.put("md5", it.md5)
            return jsonOjb.toString()
        }
        return ""
    }

    private fun modifyMeeting(jsonBody: JSONObject) {
        scheduleEntity?.let {
            if (it.bindDataType == "SQT_MEETING" && !it.bindData.isNullOrEmpty()) {
                val uniqueId = it.bindData!!.lowercase(Locale.getDefault())
                val isSupport = FrtcClient.getInstance().isSupport
                if (isSupport) {
                    FrtcClient.getInstance()
                            .getMeetingItem(
                                TokenManager.getInstance()!!.session,
                                uniqueId,
                                ModifyMeetingCallback(uniqueId, jsonBody))
                    }
                }
        }
    }
    private fun modifySchedule(jsonBody: JSONObject) {
        showDialog()
        modifyMeeting(jsonBody)
        EMAPIManager.getInstance().modifySchedule(scheduleEntity!!.id, jsonBody.toString(), ModifyScheduleCallback(this))
    }
    private fun newSchedule(jsonBody: JSONObject){
        EMAPIManager.getInstance().newSchedule(jsonBody.toString(), NewScheduleCallback(this))
    }

    private fun uploadFileAsync(attchmentFile: File){
        showDialog()
        EMAPIManager.getInstance().postFile(attchmentFile, 2, FileUploadCallback(this))
    }

    private fun selectFileFromLocal() {
        try {
            LFilePicker().withActivity(this)
                    .withMutilyMode(false)
                    .withRequestCode(REQUEST_CODE_SELECT_FILE)
                    .withBackgroundColor("#405E7A")
                    .withShowHidden(false)
                    .withIsGreater(false)
                    .withFileSize((1024 * 1024 * 200).toLong())
                    .start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    internal fun addAttachedFile(remoteUrl: String?, fileName: String?) {
        val itemContainerParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.dp_60))
        val context: Context = this;
        val itemContainer = RelativeLayout(context)
        val attachIconParams = RelativeLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.dp_50),
                resources.getDimensionPixelSize(R.dimen.dp_50))
        val attachIcon = TextView(context)
        attachIconParams.addRule(RelativeLayout.CENTER_VERTICAL)
        attachIconParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
        val itemAttachIconId = View.generateViewId()
        attachIcon.id = itemAttachIconId
        attachIcon.setBackgroundColor(Color.parseColor("#414ec5"))
        if (!fileName.isNullOrEmpty() && fileName.contains(".")) {
            val index = fileName.lastIndexOf(".")
            val realName = fileName.substring(index + 1)
            attachIcon.text = realName
        } else {
            attachIcon.text = "File"
        }
        attachIcon.gravity = Gravity.CENTER
        attachIcon.setTextColor(resources.getColor(R.color.white))
        itemContainer.addView(attachIcon, attachIconParams)
        val lineParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.dp_1))
        lineParams.addRule(RelativeLayout.BELOW, itemAttachIconId)
        lineParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
        val line = View(context)
        line.setBackgroundColor(resources.getColor(R.color.gray))
        itemContainer.addView(line, lineParams)
        val delIconParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        val deleteIcon = ImageView(context)
        delIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        delIconParams.addRule(RelativeLayout.CENTER_VERTICAL)
        deleteIcon.setImageResource(R.drawable.attached_file_del_icon)
        val itemDeleteIconId = View.generateViewId()
        deleteIcon.id = itemDeleteIconId
        itemContainer.addView(deleteIcon, delIconParams)
        val attachNameParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        attachNameParams.addRule(RelativeLayout.CENTER_VERTICAL)
        attachNameParams.addRule(RelativeLayout.RIGHT_OF, itemAttachIconId)
        attachNameParams.addRule(RelativeLayout.LEFT_OF, itemDeleteIconId)
        attachNameParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        attachNameParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        val attachName = TextView(context)
        attachName.text = fileName
        itemContainer.addView(attachName, attachNameParams)
        llAttachedFileList.addView(itemContainer, itemContainerParams)
        Handler().post { scrollView.fullScroll(ScrollView.FOCUS_DOWN) }

        itemContainer.setOnClickListener {
            if (isOnlyView) {
                val fileUrl = MPUtil.getRealRequestUrl(remoteUrl)
                MPLog.e(TAG, "open file fileName:$fileName, fileUrl: $fileUrl")
                startActivity(Intent(baseContext, EaseShowNormalFileActivity::class.java)
                    .putExtra("remote_url", fileUrl)
                    .putExtra("display_name", fileName))
            }
        }
        deleteIcon.tag = remoteUrl
        deleteIcon.setOnClickListener {
            if (isOnlyView) {
                return@setOnClickListener
            }
            val iterator: MutableIterator<FileInfo> = this.newFileList.iterator()
            while (iterator.hasNext()) {
                val nFile = iterator.next()
                MPLog.e(TAG, "remove file fileName:" + nFile.name)
                if (nFile.url == deleteIcon.tag.toString()) {
                    iterator.remove()
                    llAttachedFileList.removeView(itemContainer)
                    llAttachedFileList.removeView(line)
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    pickedOrgIdMap.clear()
                    pickedUidList.clear()
                    data.getIntegerArrayListExtra("pickedUidList")?.let {

                        for (uid in it) {
                            if (!pickedUidList.contains(uid)) {
                                pickedUidList.add(uid)
                            }
                        }

                        if (pickedUidList.isNotEmpty()) {
                            val easeUserList: List<EaseUser> = AppHelper.getInstance().getModel().getUserExtInfosById(pickedUidList)
                            val easeUser = easeUserList[0] as EaseUser
                            tvContactJob.text = easeUser.nickname + "等" + pickedUidList.size + "人"
                        } else {
                            tvContactJob.text = "选择日程相关人员"
                        }

                    }
                    data.getSerializableExtra("pickedOrgIdMap")?.let {
                        for (map in it as MutableMap<Int, Int>) {
                            if (!pickedOrgIdMap.keys.contains(map.key)) {
                                pickedOrgIdMap.put(map.key, map.value)
                            }

                        }

                        if (pickedOrgIdMap.isEmpty()) {
                            return;
                        } else {
                            getMembersByOrgId(pickedOrgIdMap.size, pickedOrgIdMap.values.first(), pickedOrgIdMap.keys.first())
                        }

                    }
                }
            } else if (requestCode == 1001) {
                if (data != null) {
                    customRulesList.clear()
                    data.getIntegerArrayListExtra("customList")?.let {
                        if (it.isNotEmpty()) {
                            customRulesList.addAll(it)
                        }
                    }
                    ruleType = data.getIntExtra("type", 0)
                    val desc = when(ruleType) {
                        0 -> "不重复"
                        1 -> "每天"
                        2 -> "每周"
                        3 -> "每月"
                        else -> ""
                    }
                    tvRepeatStatus.text = desc

                }
            } else if (requestCode == REQUEST_CODE_SELECT_FILE) {
                if (data != null) {
                    val list = data.getStringArrayListExtra("paths")
                    if (list != null && list.size > 0) {
                        val path: String? = list[list.size - 1]
                        if (path != null) {
                            val attchmentFile = File(path)
                            if (attchmentFile.exists() && attchmentFile.canRead()) {
                                if (attchmentFile.length() == 0L) {
                                    MyToast.showToast(resources.getString(R.string.file_zero_send_failed))
                                    return
                                }
                                if (attchmentFile.length() > 10 * 1024 * 1024) {
                                    Toast.makeText(this, getString(R.string.send_file_limited, 10L), Toast.LENGTH_SHORT).show()
                                    return
                                }
                                uploadFileAsync(attchmentFile)
                            } else {
                                MyToast.showToast(resources.getString(R.string.file_cannot_read))
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun getMembersByOrgId(size: Int, companyId: Int, orgId: Int) {
        EMAPIManager.getInstance().getSubOrgsOfUsers(companyId, orgId, 0, 1000, GetMembersByOrgIdCallback(this, size))
    }
    override fun onDestroy() {
        super.onDestroy()
        closeDialog()
        customPopup?.removeListener()
        customPopup = null
    }

    data class FileInfo(
            val url: String,
            val name: String,
            val uuid: String,
            val md5: String
    )
}
