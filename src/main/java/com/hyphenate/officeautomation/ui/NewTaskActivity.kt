package com.hyphenate.officeautomation.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.hyphenate.easeui.utils.FileHelper
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPPathUtil
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.MPUserEntity
import com.hyphenate.officeautomation.domain.TaskEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity
import com.hyphenate.officeautomation.utils.MyToast
import com.hyphenate.officeautomation.widget.CustomPopup
import com.hyphenate.officeautomation.widget.DataTransListener
import com.leon.lfilepickerlibrary.LFilePicker
import com.lxj.xpopup.XPopup
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class NewTaskActivity : BaseActivity(), View.OnClickListener {
    private lateinit var back: ImageView
    private lateinit var confirm: TextView
    private lateinit var taskTitle: TextView
    private lateinit var titleJob: EditText
    private lateinit var description: EditText
    private lateinit var deadLineLayout: RelativeLayout
    private lateinit var deadLine: TextView
    private lateinit var carbonCopyLayout: RelativeLayout
    internal lateinit var carbonCopy: TextView
    private lateinit var contactJobLayout: RelativeLayout
    internal lateinit var contactJob: TextView
    private lateinit var remindTimeLayout: RelativeLayout
    private lateinit var remindTime: TextView
    internal var pickedUidList = mutableListOf<Int>()
    internal var pickedOrgIdMap = mutableMapOf<Int, Int>() //key orgId  value companyId
    internal var ccUidList = mutableListOf<Int>()
    internal var ccOrgIdMap = mutableMapOf<Int, Int>()
    private var timeRemindList = mutableListOf<String>()
    private var customPopup: CustomPopup? = null
    private val timeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
    internal val jsonBody = JSONObject()
    private lateinit var attachedFileList: LinearLayout
    private lateinit var addAttachedFile: ImageView
    internal val existFileList = mutableListOf<Pair<File, String>>()
    internal val fileList = mutableListOf<Pair<File, String>>()
    private val delFilePosition = mutableListOf<String>()
    private lateinit var remindStyleLayout: RelativeLayout
    private lateinit var remindStyle: TextView
    internal var progressDialog: ProgressDialog? = null
    internal var taskEntity: TaskEntity? = null
    private lateinit var scrollView: ScrollView
    var index = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_task)
        taskEntity = intent.getParcelableExtra<Parcelable>("taskEntity") as TaskEntity?
        back = `$`(R.id.iv_back)
        confirm = `$`(R.id.tv_confirm)
        taskTitle = `$`(R.id.tv_task_title)
        if (taskEntity != null) {
            taskTitle.text = "修改任务"
        }
        titleJob = `$`(R.id.et_title_job)
        description = `$`(R.id.et_description_job)
        deadLineLayout = `$`(R.id.rl_deadline)
        deadLine = `$`(R.id.tv_deadline)
        deadLine.text = timeFormat.format(Date(System.currentTimeMillis()))
        carbonCopyLayout = `$`(R.id.rl_contact_carbon_copy)
        carbonCopy = `$`(R.id.tv_contact_carbon_copy)
        contactJobLayout = `$`(R.id.rl_contact_job)
        contactJob = `$`(R.id.tv_contact_job)
        remindTimeLayout = `$`(R.id.rl_time_remind)
        remindTime = `$`(R.id.tv_time_remind_job)
        remindTime.text = "开始时提醒"
        if (taskEntity == null) timeRemindList.add("开始时提醒")
        remindStyleLayout = `$`(R.id.rl_style_remind)
        remindStyle = `$`(R.id.tv_style_remind_job)
        addAttachedFile = `$`(R.id.iv_add_attached_file)
        attachedFileList = `$`(R.id.ll_attached_file_list)
        scrollView = `$`(R.id.scroll_view)

        back.setOnClickListener(this)
        confirm.setOnClickListener(this)
        deadLineLayout.setOnClickListener(this)
        contactJobLayout.setOnClickListener(this)
        carbonCopyLayout.setOnClickListener(this)
        remindTimeLayout.setOnClickListener(this)
        remindStyleLayout.setOnClickListener(this)
        addAttachedFile.setOnClickListener(this)

        if (taskEntity != null) {
            titleJob.text = SpannableStringBuilder(taskEntity!!.task.title)
            titleJob.setSelection(titleJob.text.length)
            description.text = SpannableStringBuilder(taskEntity!!.task.description)
            description.setSelection(description.text.length)

            deadLine.text = timeFormat.format(Date(taskEntity!!.task.deadTime))
            if (taskEntity!!.taskReceiverList.isNotEmpty()) {
                contactJob.text = "${taskEntity!!.taskReceiverList[0].user.realName}等${taskEntity!!.taskReceiverList.size}人"
                pickedUidList.clear()
                taskEntity!!.taskReceiverList.forEach {
                    pickedUidList.add(it.userId)
                }
            } else {
                contactJob.text = "选择任务执行人员"
            }

            if (taskEntity!!.taskCcList.isNotEmpty()) {
                carbonCopy.text = "${taskEntity!!.taskCcList[0].user.realName}等${taskEntity!!.taskCcList.size}人"
                ccUidList.clear()
                taskEntity!!.taskCcList.forEach {
                    ccUidList.add(it.userId)
                }
            } else {
                carbonCopy.text = "选择抄送人员"
            }
            if (taskEntity!!.task.weekRemind) {
                timeRemindList.add("提前一周提醒")
            }

            if (taskEntity!!.task.dayRemind) {
                timeRemindList.add("提前一天提醒")
            }

            if (taskEntity!!.task.hourRemind) {
                timeRemindList.add("提前一小时提醒")
            }

            if (taskEntity!!.task.halfHourRemind) {
                timeRemindList.add("提前半小时提醒")
            }

            if (taskEntity!!.task.quarterRemind) {
                timeRemindList.add("提前十五分钟提醒")
            }

            if (taskEntity!!.task.fiveMinutesRemind) {
                timeRemindList.add("提前五分钟提醒")
            }

            if (taskEntity!!.task.onTimeRemind) {
                timeRemindList.add("开始时提醒")
            }
            remindTime.text = timeRemindList.joinToString(",")

            if (!taskEntity!!.task.attachment1.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment1), "1${taskEntity!!.task.attachment1Name}")
                existFileList.add(File(taskEntity!!.task.attachment1) to "1${taskEntity!!.task.attachment1Name}")
            }

            if (!taskEntity!!.task.attachment2.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment2), "2${taskEntity!!.task.attachment2Name}")
                existFileList.add(File(taskEntity!!.task.attachment2) to "2${taskEntity!!.task.attachment2Name}")
            }

            if (!taskEntity!!.task.attachment3.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment3), "3${taskEntity!!.task.attachment3Name}")
                existFileList.add(File(taskEntity!!.task.attachment3) to "3${taskEntity!!.task.attachment3Name}")
            }

            if (!taskEntity!!.task.attachment4.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment4), "4${taskEntity!!.task.attachment4Name}")
                existFileList.add(File(taskEntity!!.task.attachment4) to "4${taskEntity!!.task.attachment4Name}")
            }

            if (!taskEntity!!.task.attachment5.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment5), "5${taskEntity!!.task.attachment5Name}")
                existFileList.add(File(taskEntity!!.task.attachment5) to "5${taskEntity!!.task.attachment5Name}")
            }

            if (!taskEntity!!.task.attachment6.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment6), "6${taskEntity!!.task.attachment6Name}")
                existFileList.add(File(taskEntity!!.task.attachment6) to "6${taskEntity!!.task.attachment6Name}")
            }

            if (!taskEntity!!.task.attachment7.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment7), "7${taskEntity!!.task.attachment7Name}")
                existFileList.add(File(taskEntity!!.task.attachment7) to "7${taskEntity!!.task.attachment7Name}")
            }

            if (!taskEntity!!.task.attachment8.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment8), "8${taskEntity!!.task.attachment8Name}")
                existFileList.add(File(taskEntity!!.task.attachment8) to "8${taskEntity!!.task.attachment8Name}")
            }

            if (!taskEntity!!.task.attachment9.isNullOrEmpty()) {
                addAttachedFile(File(taskEntity!!.task.attachment9), "9${taskEntity!!.task.attachment9Name}")
                existFileList.add(File(taskEntity!!.task.attachment9) to "9${taskEntity!!.task.attachment9Name}")
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                finish()
            }

            R.id.tv_confirm -> {
                submit()
            }

            R.id.rl_deadline -> {
                customPopup = CustomPopup(this)
                customPopup!!.setAllDay(false)
                customPopup!!.setDataTransListener(object : DataTransListener {
                    override fun dataTrans(date: String, time: String) {
                        deadLine.text = "$date $time"
                    }
                })
                XPopup.Builder(this).asCustom(customPopup).show()
            }

            R.id.rl_contact_job -> {
                startActivityForResult(Intent(this, GroupAddMemberActivity::class.java)
                        .putExtra("isSchedule", true)
                        .putIntegerArrayListExtra("pickedUidList", pickedUidList as ArrayList<Int>)
                        .putExtra("pickedOrgIdMap", pickedOrgIdMap as Serializable), 1000)
            }

            R.id.rl_contact_carbon_copy -> {
                startActivityForResult(Intent(this, GroupAddMemberActivity::class.java)
                        .putExtra("isSchedule", true)
                        .putIntegerArrayListExtra("pickedUidList", ccUidList as ArrayList<Int>)
                        .putExtra("pickedOrgIdMap", ccOrgIdMap as Serializable), 1001)
            }

            R.id.rl_time_remind -> {
                startActivityForResult(Intent(this, TimeRemindActivity::class.java)
                        .putStringArrayListExtra("timereminds", timeRemindList as ArrayList<String>), 1002)
            }

            R.id.iv_add_attached_file -> {
                selectFileFromLocal()
            }
        }
    }

    private fun submit() {
        //标题不得为空
        val titleStr = titleJob.text.toString()
        if (titleStr.isEmpty()) {
            Toast.makeText(this, "标题不得为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (titleStr.length > 100) {
            Toast.makeText(this, "标题不得大于100字", Toast.LENGTH_SHORT).show()
            return
        }
        jsonBody.put("title", titleStr)

        //内容不得为空
        val contentStr = description.text.toString()
        if (contentStr.isEmpty()) {
            Toast.makeText(this, "内容不得为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (contentStr.length > 500) {
            Toast.makeText(this, "内容不得大于500字", Toast.LENGTH_SHORT).show()
            return
        }
        jsonBody.put("description", contentStr)

        //任务相关人员
        if (pickedUidList.isEmpty()) {
            Toast.makeText(this, "请选择执行人", Toast.LENGTH_SHORT).show()
            return
        }

        //结束时间
        val deadLineStr = deadLine.text.toString()
        val dateFormat = timeFormat.parse(deadLineStr)
        jsonBody.put("deadTime", dateFormat!!.time)

        //任务执行人
        val receiverArray = JSONArray()
        pickedUidList.forEach {
            receiverArray.put(it)
        }
        jsonBody.put("receiverUserIdList", receiverArray)

        if (pickedOrgIdMap.isNotEmpty()) {
            val orgArray = JSONArray()
            pickedOrgIdMap.forEach { (orgId, companyId) ->
                val jsonObject = JSONObject()
                jsonObject.put("id", orgId)
                jsonObject.put("companyId", companyId)
                orgArray.put(jsonObject)
            }
            jsonBody.put("organizationList", orgArray)
        }

        //抄送人
        val ccArray = JSONArray()
        ccUidList.forEach {
            ccArray.put(it)
        }
        jsonBody.put("ccUserIdList", ccArray)

        if (ccOrgIdMap.isNotEmpty()) {
            val ccOrgArray = JSONArray()
            ccOrgIdMap.forEach { (orgId, companyId) ->
                val jsonObject = JSONObject()
                jsonObject.put("id", orgId)
                jsonObject.put("companyId", companyId)
                ccOrgArray.put(jsonObject)
            }
            jsonBody.put("ccOrganizationList", ccOrgArray)
        }


        if (timeRemindList.contains("提前一周提醒")) {
            jsonBody.put("weekRemind", true)
        } else {
            jsonBody.put("weekRemind", false)
        }

        if (timeRemindList.contains("提前一天提醒")) {
            jsonBody.put("dayRemind", true)
        } else {
            jsonBody.put("dayRemind", false)
        }

        if (timeRemindList.contains("提前一小时提醒")) {
            jsonBody.put("hourRemind", true)
        } else {
            jsonBody.put("hourRemind", false)
        }

        if (timeRemindList.contains("提前半小时提醒")) {
            jsonBody.put("halfHourRemind", true)
        } else {
            jsonBody.put("halfHourRemind", false)
        }

        if (timeRemindList.contains("提前十五分钟提醒")) {
            jsonBody.put("quarterRemind", true)
        } else {
            jsonBody.put("quarterRemind", false)
        }

        if (timeRemindList.contains("提前五分钟提醒")) {
            jsonBody.put("fiveMinutesRemind", true)
        } else {
            jsonBody.put("fiveMinutesRemind", false)
        }

        if (timeRemindList.contains("开始时提醒")) {
            jsonBody.put("onTimeRemind", true)
        } else {
            jsonBody.put("onTimeRemind", false)
        }
        progressDialog = if (taskEntity != null) {
            ProgressDialog.show(this, "修改中...", "请稍等...", true)
        } else {
            ProgressDialog.show(this, "创建中...", "请稍等...", true)
        }

        existFileList.forEachIndexed { index, fileAndName ->
            jsonBody.put("attachment${index + 1}", fileAndName.first)
            // The name carries its slot digit in front (for deleting); the server gets the name.
            jsonBody.put("attachment${index + 1}Name", fileAndName.second.substring(1))
        }

        if (delFilePosition.isEmpty()) {
            if (fileList.size > 0) {
                uploadFile()
            } else {
                if (taskEntity != null) {
                    modifyTask()
                } else {
                    newTask()
                }
            }
        } else {
            deleteAttachments(delFilePosition.joinToString(","))
        }
    }

    private fun deleteAttachments(fileIds: String) {
        EMAPIManager.getInstance().deleteAttachments(taskEntity!!.task.id, fileIds, 1, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                if (fileList.size > 0) {
                    uploadFile()
                } else {
                    if (taskEntity != null) {
                        modifyTask()
                    } else {
                        newTask()
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    progressDialog?.dismiss()
                    Toast.makeText(this@NewTaskActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    internal fun newTask() {
        EMAPIManager.getInstance().newTask(jsonBody.toString(), object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                println("value:$value")
                runOnUiThread {
                    progressDialog!!.dismiss()
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    progressDialog!!.dismiss()
                    val errorCode = try { JSONObject(errorMsg).optInt("errorCode") } catch (e: Exception) { 0 }
                    if (1000001 == errorCode) {
                        Toast.makeText(this@NewTaskActivity, "请选择大于当前的时间", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@NewTaskActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    internal fun modifyTask() {
        EMAPIManager.getInstance().modifyTask(taskEntity!!.task.id, jsonBody.toString(), object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                runOnUiThread {
                    progressDialog!!.dismiss()
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    progressDialog!!.dismiss()
                    val errorCode = try { JSONObject(errorMsg).optInt("errorCode") } catch (e: Exception) { 0 }
                    if (1000001 == errorCode) {
                        Toast.makeText(this@NewTaskActivity, "请选择大于当前的时间", Toast.LENGTH_SHORT).show()
                    } else {
                        Toast.makeText(this@NewTaskActivity, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    internal fun uploadFile() {
        EMAPIManager.getInstance().postFile(fileList[0].first, 2, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val file = fileList[0]
                val entity = JSONObject(value).getJSONObject("entity")
                val fileObj = File(entity.getString("url"))
                jsonBody.put("attachment${existFileList.size + 1}", entity.getString("url"))
                jsonBody.put("attachment${existFileList.size + 1}Name", file.second)
                fileList.remove(file)
                existFileList.add(fileObj to "${existFileList.size + 1}${file.second}")
                if (fileList.isEmpty()) {
                    if (taskEntity != null) {
                        modifyTask()
                    } else {
                        newTask()
                    }
                } else {
                    uploadFile()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                println("task upload file error:$errorMsg")
                runOnUiThread {
                    progressDialog!!.dismiss()
                    Toast.makeText(this@NewTaskActivity, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun selectFileFromLocal() {
        try {
            LFilePicker()
                    .withActivity(this)
                    .withMutilyMode(false)
                    .withRequestCode(2000)
                    .withBackgroundColor("#405E7A")
                    .withShowHidden(false)
                    .withIsGreater(false)
                    .withFileSize((200 * 1024 * 1024).toLong())
                    .start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun addAttachedFile(file: File, fileName: String) {
        if (existFileList.size + fileList.size > 9) {
            fileList.remove(file to fileName)
            Toast.makeText(this@NewTaskActivity, "最多只能添加9个文件", Toast.LENGTH_SHORT).show()
            return
        }
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_60))
        val layout = RelativeLayout(this)

        val leftLayoutParams = RelativeLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.dp_50),
                resources.getDimensionPixelSize(R.dimen.dp_50))
        val type = TextView(this)
        leftLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        leftLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_5)
        type.id = View.generateViewId()
        type.setBackgroundColor(Color.parseColor("#414ec5"))
        if (fileName.isEmpty() || !fileName.contains(".")) {
            type.text = "File"
        } else {
            if (fileName.contains(".")) {
                val typeStr = fileName.substring(fileName.lastIndexOf(".") + 1)
                type.text = typeStr
            }
        }
        type.gravity = Gravity.CENTER
        type.setTextColor(resources.getColor(R.color.white))
        layout.addView(type, leftLayoutParams)

        val lineLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.dp_1))
        lineLayoutParams.addRule(RelativeLayout.BELOW, type.id)
        lineLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_4)
        val line = View(this)
        line.setBackgroundColor(resources.getColor(R.color.gray))
        layout.addView(line, lineLayoutParams)

        val rightLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val delIcon = ImageView(this)
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
        rightLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        delIcon.setImageResource(R.drawable.attached_file_del_icon)
        delIcon.id = View.generateViewId()
        layout.addView(delIcon, rightLayoutParams)

        val nameLayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        nameLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, type.id)
        nameLayoutParams.addRule(RelativeLayout.LEFT_OF, delIcon.id)
        nameLayoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        nameLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
        val name = TextView(this)
        name.text = fileName
        layout.addView(name, nameLayoutParams)

        attachedFileList.addView(layout, layoutParams)
        Handler().post {
            scrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }

        delIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (existFileList.contains(file to fileName)) {
                    if (!delFilePosition.contains(fileName.first().toString())) {
                        delFilePosition.add(fileName.first().toString())
                    }
                    existFileList.remove(file to fileName)
                } else if (fileList.contains(file to fileName)) {
                    fileList.remove(file to fileName)
                }
                attachedFileList.removeView(layout)
                attachedFileList.removeView(line)
            }
        })
    }

    private fun getWeekDay1(date: String): String? {
        val sdf1 = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.time = sdf1.parse(date)
        return when (calendar[Calendar.DAY_OF_WEEK]) {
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

    private fun getWeekDay2(date: String): String? {
        val sdf1 = SimpleDateFormat("yyyy.MM.dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        calendar.time = sdf1.parse(date)
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            1 -> "7"
            2 -> "1"
            3 -> "2"
            4 -> "3"
            5 -> "4"
            6 -> "5"
            7 -> "6"
            else -> null
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 1000) {
                if (data != null) {
                    pickedOrgIdMap.clear()
                    pickedUidList.clear()
                    val userList = data.getIntegerArrayListExtra("pickedUidList")
                    if (userList != null) {
                        userList.forEach { uid ->
                            if (!pickedUidList.contains(uid)) {
                                pickedUidList.add(uid)
                            }
                        }
                        if (pickedUidList.isNotEmpty()) {
                            val mpUserEntity = AppHelper.getInstance().model.getUserExtInfosById(pickedUidList)[0]
                            contactJob.text = "${mpUserEntity.nickname}等${pickedUidList.size}人"
                        } else {
                            contactJob.text = "选择任务相关人员"
                        }
                    }
                    val orgMap = data.getSerializableExtra("pickedOrgIdMap")
                    if (orgMap != null) {
                        (orgMap as MutableMap<Int, Int>).forEach { (orgId, companyId) ->
                            if (!pickedOrgIdMap.keys.contains(orgId)) {
                                pickedOrgIdMap[orgId] = companyId
                            }
                        }
                        if (pickedOrgIdMap.isEmpty()) return
                        getMembersByOrgId(pickedOrgIdMap.size, pickedOrgIdMap.values.first(), pickedOrgIdMap.keys.first(), false)
                    }
                }
            } else if (requestCode == 1001) {
                if (data != null) {
                    ccUidList.clear()
                    ccOrgIdMap.clear()
                    val userList = data.getIntegerArrayListExtra("pickedUidList")
                    if (userList != null) {
                        userList.forEach { uid ->
                            if (!ccUidList.contains(uid)) {
                                ccUidList.add(uid)
                            }
                        }
                        if (ccUidList.isNotEmpty()) {
                            val mpUserEntity = AppHelper.getInstance().model.getUserExtInfosById(ccUidList)[0]
                            carbonCopy.text = "${mpUserEntity.nickname}等${ccUidList.size}人"
                        } else {
                            carbonCopy.text = "选择抄送人员"
                        }
                    }

                    val orgMap = data.getSerializableExtra("pickedOrgIdMap")
                    if (orgMap != null) {
                        (orgMap as MutableMap<Int, Int>).forEach { (orgId, companyId) ->
                            if (!ccOrgIdMap.keys.contains(orgId)) {
                                ccOrgIdMap[orgId] = companyId
                            }
                        }
                        if (ccOrgIdMap.isEmpty()) return
                        getMembersByOrgId(ccOrgIdMap.size, ccOrgIdMap.values.first(), ccOrgIdMap.keys.first(), true)
                    }
                }
            } else if (requestCode == 1002) {
                if (data != null) {
                    timeRemindList = data.getStringArrayListExtra("timereminds")!!
                    if (timeRemindList.isEmpty()) {
                        remindTime.text = "无"
                    } else {
                        remindTime.text = timeRemindList.joinToString(",")
                    }
                }
            } else if (requestCode == 2000) {
                if (data != null) {
                    val filelist = data.getStringArrayListExtra("paths")
                    if (filelist != null && filelist.size > 0) {
                        val path = filelist[filelist.size - 1]
                        if (path != null) {
                            val file = File(path)
                            if (file.exists() && file.canRead()) {
                                val length = file.length()
                                if (length == 0L) {
                                    MyToast.showToast(getString(R.string.file_zero_send_failed))
                                    return
                                }
                                if (file.length() > 1024 * 1024 * 10) {
                                    Toast.makeText(this, getString(R.string.send_file_limited, 10L), Toast.LENGTH_SHORT).show()
                                    return
                                }
                                val helper = FileHelper(this)
                                val destDir = File(MPPathUtil.getInstance().filePath, file.name)
                                try {
                                    if (helper.copyFileTo(file, destDir)) {
                                        if (!fileList.contains(destDir to destDir.name)) {
                                            fileList.add(destDir to destDir.name)
                                        }
                                        addAttachedFile(destDir, destDir.name)
                                    } else {
                                        MyToast.showToast("文件添加失败")
                                    }
                                } catch (e: IOException) {
                                    e.printStackTrace()
                                    MyToast.showToast("文件添加失败")
                                }
                            } else {
                                MyToast.showToast(getString(R.string.file_cannot_read))
                            }
                        }
                    }
                }
            }
        }
    }

    internal fun getMembersByOrgId(size: Int, companyId: Int, orgId: Int, isCC: Boolean) {
        EMAPIManager.getInstance().getSubOrgsOfUsers(companyId, orgId, 0, 1000, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String) {
                try {
                    if ("OK" == JSONObject(value).getString("status")) {
                        val body = JSONObject(value)
                        body.optInt("numberOfElements")
                        val entities = body.optJSONArray("entities")
                        val mpUserEntities = MPUserEntity.create(entities)
                        mpUserEntities.forEach {
                            if (isCC) {
                                if (!ccUidList.contains(it.id)) {
                                    ccUidList.add(it.id)
                                }
                            } else {
                                if (!pickedUidList.contains(it.id)) {
                                    pickedUidList.add(it.id)
                                }
                            }
                        }
                        index++
                        if (size == index) {
                            index = 0
                            runOnUiThread {
                                if (isCC) {
                                    if (ccUidList.isNotEmpty()) {
                                        val mpUserEntity = AppHelper.getInstance().model.getUserExtInfosById(ccUidList)[0]
                                        carbonCopy.text = "${mpUserEntity.nickname}等${ccUidList.size}人"
                                    } else {
                                        carbonCopy.text = "选择抄送人员"
                                    }
                                } else {
                                    if (pickedUidList.isNotEmpty()) {
                                        val mpUserEntity = AppHelper.getInstance().model.getUserExtInfosById(pickedUidList)[0]
                                        contactJob.text = "${mpUserEntity.nickname}等${pickedUidList.size}人"
                                    } else {
                                        contactJob.text = "选择任务相关人员"
                                    }
                                }
                            }
                            return@onSuccess
                        }
                        if (isCC) {
                            getMembersByOrgId(size, ArrayList ( ccOrgIdMap.values)[index], ArrayList ( ccOrgIdMap.keys)[index], isCC)
                        } else {
                            getMembersByOrgId(size, ArrayList ( pickedOrgIdMap.values)[index], ArrayList ( pickedOrgIdMap.keys)[index], isCC)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: Int, errorMsg: String) {
                Log.i("info", "get member:$errorMsg")
                index = 0
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (customPopup != null) {
            customPopup!!.removeListener()
            customPopup = null
        }
    }
}
