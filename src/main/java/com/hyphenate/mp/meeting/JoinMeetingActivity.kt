package com.hyphenate.mp.meeting

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.easemob.hxt.R
import com.easemob.sqt.FrtcClient
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.mp.MPClient
import com.hyphenate.officeautomation.listener.MyTextWatcher
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.utils.MyToast
import com.kyleduo.switchbutton.SwitchButton

class JoinMeetingActivity : BaseActivity() {
    private lateinit var ivBack: ImageView
    private lateinit var rlPassword: View
    private lateinit var ivToggle: ImageView
    private lateinit var etMeetingNum: EditText
    private lateinit var etMeetingPwd: EditText
    private lateinit var sbOpenMic: SwitchButton
    private lateinit var sbOpenSpeaker: SwitchButton
    private lateinit var sbOpenCamera: SwitchButton
    private lateinit var btnJoinMeeting: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_meeting_join)
        initViews()
        initListeners()
    }

    fun initViews() {
        ivBack = `$`(R.id.iv_back) as ImageView
        rlPassword = `$`(R.id.rl_pwd)
        ivToggle = `$`(R.id.iv_toggle) as ImageView
        etMeetingNum = `$`(R.id.et_meeting_num) as EditText
        etMeetingPwd = `$`(R.id.et_meeting_pwd) as EditText
        sbOpenMic = `$`(R.id.sb_open_mic) as SwitchButton
        sbOpenSpeaker = `$`(R.id.sb_open_speaker) as SwitchButton
        sbOpenCamera = `$`(R.id.sb_open_camera) as SwitchButton
        btnJoinMeeting = `$`(R.id.btn_join_meeting) as Button
        sbOpenMic.isChecked = true
        sbOpenSpeaker.isChecked = true
        sbOpenCamera.isChecked = true
    }

    fun initListeners() {
        ivBack.setOnClickListener {
            finish()
        }
        ivToggle.setOnClickListener {
            ivToggle.isSelected = !ivToggle.isSelected
            if (ivToggle.isSelected) {
                etMeetingPwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                etMeetingPwd.transformationMethod = PasswordTransformationMethod.getInstance()
            }
            etMeetingPwd.setSelection(etMeetingPwd.text.length)
        }
        etMeetingPwd.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                if (TextUtils.isEmpty(etMeetingPwd.text.toString()) && !etMeetingPwd.hasFocus()) {
                    ivToggle.visibility = View.INVISIBLE
                } else {
                    ivToggle.visibility = View.VISIBLE
                }
            }
        })
        etMeetingPwd.setOnFocusChangeListener { _, _ ->
            if (TextUtils.isEmpty(etMeetingPwd.text.toString())) {
                ivToggle.visibility = View.INVISIBLE
            } else {
                ivToggle.visibility = View.VISIBLE
            }
        }
        btnJoinMeeting.setOnClickListener {
            val confId = etMeetingNum.text.toString()
            if (confId.isBlank()) {
                MyToast.showErrorToast("会议号不能为空！")
                return@setOnClickListener
            }
            val confPwd = etMeetingPwd.text.toString()
            val openMic = sbOpenMic.isChecked
            val openSpeaker = sbOpenSpeaker.isChecked
            val openCamera = sbOpenCamera.isChecked

            val currentAccount = TokenManager.getInstance().session
            val appUser = MPClient.get().currentUser
            val userId = appUser.imUserId
            val realName = appUser.realName
            FrtcClient.getInstance().joinMeeting(
                currentAccount,
                userId,
                confId,
                confPwd,
                "",
                realName,
                !openMic,
                !openCamera,
                4
            )
        }
    }
}
