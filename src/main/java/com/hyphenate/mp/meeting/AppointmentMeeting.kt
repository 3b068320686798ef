package com.hyphenate.mp.meeting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.easemob.hxt.R
import com.easemob.sqt.FrtcClient
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkagePickedListener
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.hyphenate.easeui.EaseUI
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.mp.AppHelper
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.EventScheduleUpdated
import com.hyphenate.mp.meeting.entity.MeetingEntity
import com.hyphenate.mp.meeting.view.DurationPicker
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.domain.MPUserEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity
import com.hyphenate.officeautomation.utils.MyToast
import com.kyleduo.switchbutton.SwitchButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.stream.Collectors
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AppointmentMeeting : BaseActivity(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var etTitle: EditText
    private lateinit var rlStartTime: RelativeLayout
    private lateinit var tvStartTime: TextView
    private lateinit var rlDuration: RelativeLayout
    private lateinit var tvDuration: TextView
    private lateinit var sbMute: SwitchButton
    private lateinit var rlParts: RelativeLayout
    private lateinit var tvMeetingParts: TextView
    private lateinit var btnCreateMeeting: Button
    private var startTime: Long = 0
    private var durationHour = 0
    private var durationMinute = 30
    private var selectedUsers: ArrayList<Int> = ArrayList<Int>()
    private var updateEntty: MeetingEntity? = null
    private var isUpdate = false
    private var updateMeetingId: String? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    companion object {
        val TAG = "AppointmentMeeting"
        val REQUEST_CODE_ADD_MEMBER = 1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_meeting_appoint)
        initView()
        initListeners()
        initDatas()
    }

    private fun initView() {
        ivBack = `$`(R.id.iv_back) as ImageView
        tvTitle = `$`(R.id.tv_title) as TextView
        etTitle = `$`(R.id.et_title) as EditText
        rlStartTime = `$`(R.id.rl_start_time) as RelativeLayout
        tvStartTime = `$`(R.id.tv_start_time) as TextView
        rlDuration = `$`(R.id.rl_duration) as RelativeLayout
        tvDuration = `$`(R.id.tv_duration) as TextView
        sbMute = `$`(R.id.sb_mute) as SwitchButton
        rlParts = `$`(R.id.rl_parts) as RelativeLayout
        tvMeetingParts = `$`(R.id.tv_meeting_parts) as TextView
        btnCreateMeeting = `$`(R.id.btn_create_meeting) as Button
    }

    private fun initListeners() {
        ivBack.setOnClickListener(this)
        rlStartTime.setOnClickListener(this)
        rlDuration.setOnClickListener(this)
        rlParts.setOnClickListener(this)
        btnCreateMeeting.setOnClickListener(this)
    }

    private fun initDatas() {
        val calendar: Calendar = Calendar.getInstance()
        calendar.add(Calendar.MINUTE, 15)
        startTime = calendar.getTimeInMillis()
        val intent: Intent = getIntent()
        isUpdate = intent.getBooleanExtra("isUpdate", false)
        if (isUpdate) {
            tvTitle.setText("修改会议")
            btnCreateMeeting.setText("保存")
            updateEntty = intent.getParcelableExtra<MeetingEntity>("entity")
            updateEntty?.let { entty ->
                updateMeetingId = entty.reservationId//用于修改
                startTime = entty.scheduleStartTime
                etTitle.setText(entty.meetingName)
                sbMute.setChecked("ENABLE".equals(entty.muteUponEntry))
                val durationTime: Long = (entty.scheduleEndTime - entty.scheduleStartTime) / 1000 //seconds
                var durat: Long = durationTime / 60
                durationHour = (durat / 60).toInt()
                durationMinute = (durat % 60).toInt()
                val users = entty.invitedUsersDetails
                if (users == null || users.isEmpty()) {
                    tvMeetingParts.setText("0人")
                } else {
                    tvMeetingParts.setText(
                        "" + entty.invitedUsersDetails.size + "人"
                    )
                    EaseUI.getInstance().execute {
                        var userNameStr: String = users.stream().map<String> { p -> "'${p.userId}'" }.collect(Collectors.joining(","))
                        var list: List<EaseUser> = AppHelper.getInstance().model.getUserExtInfos(userNameStr)
                        val ids: List<Int> = list.stream().map<Int> { p -> p.id }.collect(Collectors.toList())
                        runOnUiThread {
                            selectedUsers.clear()
                            selectedUsers.addAll(ids)
                        }
                    }

                }
            }
        }
        tvStartTime.setText(dateFormat.format(Date(startTime)))
        tvDuration.setText("${if (durationHour > 0) "${durationHour}小时 " else ""}${durationMinute}分钟")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ADD_MEMBER && data != null) {
            var pickedUsers: ArrayList<Int>? = data.getIntegerArrayListExtra("pickedUidList")
            selectedUsers.clear()
            if (pickedUsers != null) {
                selectedUsers.addAll(pickedUsers)
            }
            tvMeetingParts.setText("${selectedUsers.size}人")
        }
    }

    fun setStartTime(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day, hour, minute, 0)
        return calendar.timeInMillis
    }

    private fun formatedTen(num: Int): String {
        return  if (num in 0..9)"0$num" else num.toString()
    }

    override fun onClick(v: View?) {
        var id: Int? = v?.id
        if (id == ivBack.id) {
            finish()
        } else if (id == rlStartTime.id) {
            val picker = DatimePicker(this)
            picker.setOnDatimePickedListener(object : OnDatimePickedListener {

                override fun onDatimePicked(
                    year: Int,
                    month: Int,
                    day: Int,
                    hour: Int,
                    minute: Int,
                    second: Int
                ) {
                    if (setStartTime(year, month, day, hour, minute) > System.currentTimeMillis()) {
                        tvStartTime.setText("$year-$month-$day ${formatedTen(hour)}:${formatedTen(minute)}")
                        startTime = setStartTime(year, month, day, hour, minute)
                    } else {
                        runOnUiThread{
                            MyToast.showErrorToast("会议开始时间不能小于当前时间！")
                        }
                    }
                }

            })
            val wheelLayout = picker.wheelLayout
            wheelLayout.setDateMode(0)
            wheelLayout.setTimeMode(0)
            wheelLayout.setRange(DatimeEntity.minuteOnFuture(15), DatimeEntity.yearOnFuture(10))
            wheelLayout.setDateLabel("年", "月", "日")
            wheelLayout.setTimeLabel("时", "分", "秒")
            picker.show()
        } else if (id == rlDuration.id) {
            val picker = DurationPicker(this)
            picker.setOnLinkagePickedListener(OnLinkagePickedListener { hour, minute, second ->
                durationHour = hour.toString().toInt()
                durationMinute = minute.toString().toInt()
                if (durationHour <= 0 && durationMinute < 15) {
                    durationMinute = 15
                }
                tvDuration.setText("${if (durationHour > 0) "${durationHour}小时 " else ""}${durationMinute}分钟")
            })
            picker.show()
        } else if (id == rlParts.id) {
            var intent: Intent = Intent(this, GroupAddMemberActivity::class.java).putExtra("isSchedule",true)
                .putIntegerArrayListExtra("pickedUidList", selectedUsers)
            startActivityForResult(intent, REQUEST_CODE_ADD_MEMBER)
        } else if (id == btnCreateMeeting.id) {
            btnCreateMeeting.setClickable(false)
            var title = etTitle.getText().toString()
            var endTime: Long = startTime + durationHour * 60 * 60 * 1000 + durationMinute * 60 * 1000
            var mute = sbMute.isChecked
            var usersExt: List<MPUserEntity> = AppHelper.getInstance().model.getUserNamesByIds(selectedUsers.stream().map<String> { p -> p.toString() }.collect(Collectors.joining(",")))
            val creatMeetingJson = JSONObject()
            val users = JSONArray()
            for (userExt in usersExt) {
                val user = JSONObject()
                user.put("user_id", userExt.imUserId)
                user.put("username", userExt.username)
                user.put("real_name", userExt.realName)
                users.put(user)
            }

            try {
                creatMeetingJson.put("meeting_type", "reservation")
                creatMeetingJson.put("meeting_name", title)
                creatMeetingJson.put("meeting_description", "")
                creatMeetingJson.put("call_rate_type", "4096K")
                creatMeetingJson.put("schedule_start_time", startTime) //开始时间
                creatMeetingJson.put("schedule_end_time", endTime) //结束时间
                creatMeetingJson.put("invited_users_ext", users) // 被邀请用户
                creatMeetingJson.put("mute_upon_entry", if(mute)"ENABLE" else "DISABLE")
                creatMeetingJson.put("guest_dial_in", true)
                creatMeetingJson.put("watermark", false)
                creatMeetingJson.put("watermark_type", "single")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (!isUpdate) {
                FrtcClient.getInstance()
                    .createMeeting(TokenManager.getInstance().session, creatMeetingJson.toString(),
                        object : EMDataCallBack<String?>() {
                            override fun onSuccess(value: String?) {
                                MPLog.d(TAG, "createMeeting-value:" + value)
                                try {
                                    // 返回为空时，创建失败
                                    if (value == null || value.isEmpty()) {
                                        runOnUiThread(Runnable {
                                            MyToast.showErrorToast("会议创建失败！")
                                            btnCreateMeeting.setClickable(true)
                                        })
                                    } else {
                                        val result = JSONObject(value)
                                        val obje = JSONObject()
                                        obje.put("bindDataType", "SQT_MEETING")
                                        obje.put("bindData", result.optString("reservation_id"))
                                        obje.put("description", result.optString("meeting_description")) //日程描述
                                        obje.put("startTime", result.optLong("schedule_start_time"))
                                        obje.put("endTime", result.optLong("schedule_end_time"))
                                        obje.put("isAllDay", 0)
                                        obje.put("periodList", null)
                                        obje.put("periodicType", 0)
                                        obje.put("remindType", 1)
                                        obje.put("title", result.optString("meeting_name"))
                                        val userIds = JSONArray()
                                        for (userId in selectedUsers) {
                                            userIds.put(userId)
                                        }
                                        obje.put("userIdList", userIds)
                                        EMAPIManager.getInstance()
                                            .newSchedule(obje.toString(),
                                                object : EMDataCallBack<String?>() {
                                                    override fun onSuccess(value: String?) {
                                                        runOnUiThread(Runnable {
                                                            val response = JSONObject(value)
                                                            if (response.optString("error").isNullOrEmpty()) {
                                                                val scheduleId = response.optString("id", "")
                                                                MPEventBus.getDefault().post(EventScheduleUpdated(scheduleId))
                                                                MyToast.showInfoToast("会议创建成功！")
                                                                setResult(RESULT_OK)
                                                                finish()
                                                            } else {
                                                                MyToast.showInfoToast("会议创建成功, 日程创建失败！")
                                                                btnCreateMeeting.setClickable(true)
                                                            }
                                                        })
                                                    }

                                                    override fun onError(error: Int, errorMsg: String?) {
                                                        runOnUiThread(Runnable {
                                                            MyToast.showInfoToast("会议创建成功, 日程创建失败！")
                                                            btnCreateMeeting.setClickable(true)
                                                        })
                                                    }
                                                })
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    runOnUiThread(Runnable {
                                        MyToast.showInfoToast("会议创建成功, 日程创建失败！")
                                        btnCreateMeeting.setClickable(true)
                                    })
                                }
                            }

                            override fun onError(error: Int, errorMsg: String?) {
                                MPLog.e(TAG, "createMeeting-onError:" + errorMsg)
                                runOnUiThread(Runnable {
                                    MyToast.showErrorToast("会议创建失败！")
                                    btnCreateMeeting.setClickable(true)
                                })
                            }
                        })
            } else {
                if (updateMeetingId == null) {
                    runOnUiThread(Runnable {
                        MyToast.showErrorToast("修改会议失败")
                        setResult(RESULT_OK)
                        finish()
                    })
                    return
                } else {
                    updateEntty?.let { entty ->
                        try {
                            creatMeetingJson.put("meeting_number", entty.meetingNumber)
                            creatMeetingJson.put("meeting_password", entty.meetingPassword)
                        } catch (e: Exception) {
                        }
                    }
                }
                FrtcClient.getInstance()
                    .updateMeetingItem(
                        TokenManager.getInstance().session, updateMeetingId,
                        creatMeetingJson.toString(),
                        object : EMDataCallBack<String?>() {
                            override fun onSuccess(meetingValue: String?) {
                                MPLog.d(TAG, "updateMeetingItem-value:" + meetingValue)
                                try {
                                    EMAPIManager.getInstance().getBindSchedule(
                                        updateMeetingId,
                                        object : EMDataCallBack<String?>() {
                                            override fun onSuccess(value: String?) {
                                                MPLog.d(TAG, "getBindSchedule-value:" + value)
                                                try {
                                                    if (value!!.isEmpty()) {
                                                        runOnUiThread(Runnable {
                                                            MyToast.showErrorToast("会议修改成功，获取绑定日程失败！")
                                                            btnCreateMeeting.setClickable(true)
                                                        })
                                                    } else {
                                                        val response = JSONObject(value)
                                                        val status = response.optString("status")
                                                        if ("OK".equals(status, ignoreCase = true)) {
                                                            val entity = response.optJSONArray("entities")
                                                            if (entity != null && entity.length() >= 1) {
                                                                val one = entity.optJSONObject(0)
                                                                val schedule_id = one.optInt("id")
                                                                val obje = JSONObject()
                                                                obje.put("bindDataType", "SQT_MEETING")
                                                                obje.put("bindData", updateMeetingId)
                                                                obje.put("description", "")
                                                                obje.put("startTime", creatMeetingJson.optLong("schedule_start_time"))
                                                                obje.put("endTime", creatMeetingJson.optLong("schedule_end_time"))
                                                                obje.put("isAllDay", 0)
                                                                obje.put("periodList", null)
                                                                obje.put("periodicType", 0)
                                                                obje.put("remindType", 1)
                                                                obje.put("title", creatMeetingJson.optString("meeting_name"))
                                                                val userIds = JSONArray()
                                                                for (userId in selectedUsers) {
                                                                    userIds.put(userId)
                                                                }
                                                                obje.put("userIdList", userIds)
                                                                EMAPIManager.getInstance()
                                                                    .modifySchedule(schedule_id, obje.toString(),
                                                                        object : EMDataCallBack<String?>() {
                                                                            override fun onSuccess(value: String?) {
                                                                                runOnUiThread(Runnable {
                                                                                    MyToast.showInfoToast("修改会议成功！")
                                                                                    setResult(RESULT_OK)
                                                                                    finish()
                                                                                })
                                                                            }

                                                                            override fun onError(error: Int, errorMsg: String) {
                                                                                MPLog.e(TAG, "modifySchedule:" + errorMsg)
                                                                                runOnUiThread(Runnable {
                                                                                    MyToast.showInfoToast("修改会议成功， 修改日程失败！")
                                                                                    setResult(RESULT_OK)
                                                                                    finish()
                                                                                })
                                                                            }
                                                                        })
                                                            } else {
                                                                runOnUiThread(Runnable {
                                                                    MyToast.showInfoToast("修改会议成功！")
                                                                    setResult(RESULT_OK)
                                                                    finish()
                                                                })
                                                            }
                                                        } else {
                                                            runOnUiThread(Runnable {
                                                                MyToast.showErrorToast("会议修改成功，获取绑定日程失败！")
                                                                btnCreateMeeting.setClickable(true)
                                                            })
                                                        }
                                                    }
                                                } catch (e: JSONException) {
                                                    e.printStackTrace()
                                                    MPLog.e(TAG, "getBindSchedule:" + MPLog.getStackTraceString(e))
                                                    runOnUiThread(Runnable {
                                                        MyToast.showInfoToast("修改会议成功， 修改日程失败！")
                                                        setResult(RESULT_OK)
                                                        finish()
                                                    })
                                                }
                                            }

                                            override fun onError(error: Int, errorMsg: String) {
                                                runOnUiThread(Runnable {
                                                    MyToast.showErrorToast("修改会议成功，获取绑定的日程失败")
                                                    btnCreateMeeting.setClickable(true)
                                                })
                                            }
                                        })
                                } catch (e: Exception) {
                                    MPLog.e(TAG, "修改会议失败，" + MPLog.getStackTraceString(e))
                                    runOnUiThread(Runnable {
                                        MyToast.showErrorToast("修改会议失败")
                                        btnCreateMeeting.setClickable(true)
                                    })
                                }
                            }

                            override fun onError(error: Int, errorMsg: String?) {
                                MPLog.e(
                                    TAG,
                                    "updateMeetingItem-onError:$errorMsg"
                                )
                                runOnUiThread(Runnable {
                                    MyToast.showErrorToast("修改会议失败！")
                                    btnCreateMeeting.setClickable(true)
                                })
                            }
                        })
            }
        }
    }
}
