/*
 * Builds a form for creating a conference, sends it to the server and reports the outcome.
 * onCreate binds the views and wires the listeners. The start button checks camera and microphone
 * permissions and validates the theme and password. It then fills a JSON object that is kept
 * between taps and passes its text to request. request shows a progress dialog and calls
 * EMAPIManager.startConference. Its callback parses the reply with Gson and dismisses the dialog
 * on the UI thread, showing a failure toast unless the status is "OK".
 */
package com.hyphenate.officeautomation.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.StartConfResponse
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.kyleduo.switchbutton.SwitchButton

import org.json.JSONObject

/**
 * 创建会议
 *
 */
class StartConferenceActivity : BaseActivity() {

    private  var back: ImageView? = null

    private var confTheme: EditText? = null
    private var radioBtnVideoConf: RadioButton? = null
    private var radioBtnAudioConf: RadioButton? = null
    private var radioBtnPwdYes: RadioButton? = null
    private var radioBtnPwdNo: RadioButton? = null
    private var confPwd: EditText? = null
    private var layoutPwd: LinearLayout? = null
    private var switchRecord: SwitchButton? = null
    private var switchIsRegion: SwitchButton? = null
    private var llRegion: LinearLayout? = null

    private var startConf: Button? = null
    private var radioGroupConfStyle: RadioGroup? = null
    private var radioGroupConfPwd: RadioGroup? = null

    /**
     * Created once in onCreate and reused on every tap, so keys written on one attempt are still
     * there on the next. Each tap overwrites every key except conferencePassword, which needs
     * explicit handling.
     */
    private lateinit var jsonObject: JSONObject
    /**
     * checkPermission reads these entries by index 0 and 1, so the array must keep exactly these
     * two, in this order.
     */
    private val mPermissions: Array<String> = arrayOf(
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.CAMERA
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_conference)

        back = findViewById<View>(R.id.iv_back) as ImageView
        back!!.setOnClickListener { finish() }

        confTheme = findViewById<View>(R.id.et_conf_theme) as EditText
        radioBtnVideoConf = findViewById<View>(R.id.radio_video) as RadioButton
        radioBtnAudioConf = findViewById<View>(R.id.radio_audio) as RadioButton
        radioBtnPwdYes = findViewById<View>(R.id.radio_yes) as RadioButton
        radioBtnPwdNo = findViewById<View>(R.id.radio_no) as RadioButton
        layoutPwd = findViewById<View>(R.id.layout_setting_pwd) as LinearLayout
        confPwd = findViewById<View>(R.id.et_setting_pwd) as EditText
        switchRecord = findViewById<View>(R.id.switch_record) as SwitchButton
        switchIsRegion = findViewById<View>(R.id.switch_isregion) as SwitchButton

        startConf = findViewById<View>(R.id.btn_start_conf) as Button
        radioGroupConfStyle = findViewById<View>(R.id.radio_group_style) as RadioGroup
        radioGroupConfPwd = findViewById<View>(R.id.radio_group_pwd) as RadioGroup
        llRegion = findViewById<View>(R.id.ll_region) as LinearLayout
        jsonObject = JSONObject()
        radioGroupConfStyle!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == radioBtnVideoConf!!.id) {
            }
        }

        // The password row is visible only while the "yes" option is selected.
        radioGroupConfPwd!!.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == radioBtnPwdYes!!.id) {
                layoutPwd!!.visibility = View.VISIBLE
            } else {
                layoutPwd!!.visibility = View.GONE
            }
        }
        // Applies the same rule once for the checked state defined in the layout, because the
        // listener only fires on later changes.
        val checkedId = radioGroupConfPwd!!.checkedRadioButtonId
        if (checkedId == radioBtnPwdYes!!.id) {
            layoutPwd!!.visibility = View.VISIBLE
        } else {
            layoutPwd!!.visibility = View.GONE
        }

        startConf!!.setOnClickListener {
            // If either permission is missing, the permissions are requested and this tap stops
            // here. The user must tap again after granting them.
            if (!checkPermission()) return@setOnClickListener
            val theme = confTheme!!.text.toString()
            if (TextUtils.isEmpty(theme)) {
                Toast.makeText(
                    this@StartConferenceActivity,
                    resources.getString(R.string.conf_theme_not_null),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // A password is required only when "yes" is selected; an empty field in that case
            // blocks the request.
            if (radioBtnPwdYes!!.isChecked) {
                if (TextUtils.isEmpty(confPwd!!.text.toString())) {
                    Toast.makeText(
                        this@StartConferenceActivity,
                        resources.getString(R.string.conf_pwd_not_null),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }
            jsonObject.put("conferenceName", confTheme!!.text.toString())
            // isVideo comes from the video button alone; the audio button is never read.
            jsonObject.put("isVideo", radioBtnVideoConf!!.isChecked)
            if (radioBtnPwdYes!!.isChecked) {
                jsonObject.put("conferencePassword", confPwd!!.text.toString())
            } else {
                // a password from an earlier attempt must not be sent again
                jsonObject.remove("conferencePassword")
            }
            jsonObject.put("isRecord", switchRecord!!.isChecked)
            jsonObject.put("isRegion", switchIsRegion!!.isChecked)
            request(jsonObject.toString())
        }
        // The region row is hidden unconditionally, although the isRegion switch value is still
        // sent.
        llRegion!!.visibility = View.GONE
    }

    /**
     * Returns true only when both permissions are granted. Otherwise it asks for both at once with
     * request code 10 and returns false without waiting for the answer.
     */
    private fun checkPermission(): Boolean {
        return if (ContextCompat.checkSelfPermission(
                this,
                mPermissions[0]
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                mPermissions[1]
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            true
        } else {
            ActivityCompat.requestPermissions(this, mPermissions, 10)
            false
        }
    }

    fun request(jsonBody: String) {
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        val pd = ProgressDialog.show(this, "", "正在创建...", false, true)
        EMAPIManager.getInstance().startConference(
            jsonBody,
            object : EMDataCallBack<String?>() {
                override fun onSuccess(value: String?) {
                    // A malformed or null body yields null here, and null is handled like a non-OK
                    // status: the user sees the failure toast instead of the parse error
                    // propagating.
                    val result: StartConfResponse? = try {
                        Gson().fromJson(value, StartConfResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                    if (result != null && result.status == "OK") {
                        val confId = result.entity
                        // Dismissal and toasts are posted with runOnUiThread so they run on the
                        // main thread, whichever thread delivers the callback.
                        runOnUiThread { pd.dismiss() }
                    } else {
                        runOnUiThread {
                            pd.dismiss()
                            Toast.makeText(
                                this@StartConferenceActivity,
                                resources.getString(R.string.create_conference_fail),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }

                // The error code and message are ignored; a failed call shows the same toast as a
                // reply the server rejected.
                override fun onError(error: Int, errorMsg: String?) {
                    runOnUiThread {
                        pd.dismiss()
                        Toast.makeText(
                            this@StartConferenceActivity,
                            resources.getString(R.string.create_conference_fail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
    }

    /**
     * Finishes the screen with the plain finish() call.
     */
    override fun finishActivity() {
        finish()
    }
}
