/*
 * Lets the user join a conference by ID and password. A tap on join checks audio and camera
 * permissions, rejects an empty ID or password with a toast, then request sends both as JSON
 * through EMAPIManager while a progress dialog shows. Both callbacks dismiss the dialog on the UI
 * thread, and a non-OK status or an error reply goes to joinFailed, which picks the toast text
 * from the error code.
 */
package com.hyphenate.officeautomation.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.StartConfResponse
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import org.json.JSONObject

class JoinConferenceActivity : BaseActivity() {
    private lateinit var btnJoin: Button
    private lateinit var etConfId: EditText
    private lateinit var etConfPwd: EditText

    //音视频权限
    private val mPermissions: Array<String> = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
    /**
     * Created once in onCreate and reused by every request; put overwrites the same two keys, so
     * each call sends only the latest ID and password.
     */
    private lateinit var jsonObject: JSONObject


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_conference)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                finish()
        }

        jsonObject = JSONObject()

        etConfId = findViewById(R.id.et_conf_id)
        etConfPwd = findViewById(R.id.et_conf_pwd)
        btnJoin = findViewById(R.id.btn_join_conf)
        btnJoin.setOnClickListener {
            // If a permission is missing, checkPermission asks for it and this tap stops here; the
            // user must tap again after granting.
            if (checkPermission()) {
                val confId = etConfId.text.toString()
                val confPwd = etConfPwd.text.toString()
                if (TextUtils.isEmpty(confId)) {
                    Toast.makeText(this, resources.getString(R.string.conf_id_not_null), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(confPwd)) {
                    Toast.makeText(this, resources.getString(R.string.please_input_conf_pwd), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                request(confId, confPwd)
            }
        }
    }

    fun request(confId: String, pwd: String) {
        // Cancelable, so back can close it early; otherwise it is dismissed in whichever callback
        // fires.
        val dialog = ProgressDialog.show(this, "",
                "正在加入,请稍后...", false, true)
        jsonObject.run {
            put("conferenceId", confId)
            put("conferencePassword", pwd)
        }

        EMAPIManager.getInstance().joinConference(jsonObject.toString(), object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                //解析value
                val objGson = Gson().fromJson(value, StartConfResponse::class.java)
                // Dialog and toast work goes through runOnUiThread so it runs on the main thread
                // whatever thread calls back; an OK status only closes the dialog.
                runOnUiThread {
                    dialog.dismiss()
                    if (objGson.status != "OK") joinFailed(objGson.errorCode)
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                // An error reply carries the same JSON, whose errorCode tells an ended conference.
                val errorCode = try {
                    Gson().fromJson(errorMsg, StartConfResponse::class.java).errorCode
                } catch (e: Exception) {
                    0
                }
                runOnUiThread {
                    dialog.dismiss()
                    joinFailed(errorCode)
                }
            }
        })
    }

    private fun joinFailed(errorCode: Int) {
        // Only 3000307 gets its own message; every other code, including the 0 fallback, shows the
        // generic join-failed string.
        if (errorCode == 3000307) {
            Toast.makeText(this, "会议已结束", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(this, resources.getString(R.string.join_conference_failed), Toast.LENGTH_SHORT).show()
        }
    }


    private fun checkPermission(): Boolean {
        var checkFlag = true
        // Both permissions are needed; if either is missing, both are requested together under
        // request code 10 and false is returned.
        if (ContextCompat.checkSelfPermission(this, mPermissions[0]) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, mPermissions[1]) != PackageManager.PERMISSION_GRANTED) {
            checkFlag = false
            ActivityCompat.requestPermissions(this, mPermissions, 10)
        }
        return checkFlag
    }

}
