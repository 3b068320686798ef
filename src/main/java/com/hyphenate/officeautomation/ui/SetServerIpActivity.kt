/*
 * Lets the user enter a server address, fetches that server's configuration through EMAPIManager,
 * and saves it only if the reply carries a non-empty "appkey". Saving and cancelling both go
 * through onClick. A save shows a progress dialog, calls fetchServerIp, and waits for the async
 * callback, which hides the dialog and either persists the settings and finishes, or shows a
 * failure toast.
 */
package com.hyphenate.officeautomation.ui

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.utils.MyToast
import com.hyphenate.officeautomation.utils.PreferenceManager

import org.json.JSONObject

class SetServerIpActivity : BaseActivity(), View.OnClickListener {
    private lateinit var ivBack: ImageView
    private lateinit var etServerUrl: EditText
    private lateinit var btnCancel: Button
    private lateinit var btnSave: Button

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        setContentView(R.layout.activity_set_server_ip)

        initView()
        initListener()
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        etServerUrl = findViewById(R.id.et_server_url)
        btnCancel = findViewById(R.id.btn_cancel)
        btnSave = findViewById(R.id.btn_save)

        // Prefills the field with the address saved by an earlier successful fetch, so a
        // first-time user sees an empty field.
        if (PreferenceManager.getInstance().fetchConfigIp.isNotEmpty()) etServerUrl.setText(PreferenceManager.getInstance().fetchConfigIp)
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
        btnSave.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.btn_cancel -> {
                finish()
            }
            R.id.btn_save -> {
                // Only an empty field is rejected; whitespace-only input is sent to the server as
                // typed.
                if (etServerUrl.text.isNullOrEmpty()) {
                    Toast.makeText(this, "请输入ip", Toast.LENGTH_SHORT).show()
                } else {
                    fetchServerIp(etServerUrl.text.toString())
                }
            }
        }
    }

    private fun fetchServerIp(ip: String) {
        showProgressDialog("保存中...")
        EMAPIManager.getInstance().getServerIp(ip, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                // Both callbacks post their work with runOnUiThread, so the dialog and toasts run
                // on the main thread whichever thread delivers the result.
                runOnUiThread {
                    hideProgressDialog()
                    if (value != null) {
                        // Malformed JSON yields "", and so does valid JSON without "appkey"
                        // because optString returns its default; both cases fall into the failure
                        // toast.
                        val appKey = try { JSONObject(value).optString("appkey") } catch (e: org.json.JSONException) { "" }
                        if (appKey.isNullOrEmpty()) {
                            MyToast.showToast("服务器配置获取失败")
                        } else {
                            // Address and raw JSON are stored together, and only after validation,
                            // so a bad server never overwrites a working configuration.
                            PreferenceManager.getInstance().fetchConfigIp = ip
                            PreferenceManager.getInstance().serverIpConfig = value
                            MyToast.showToast("服务器配置已修改，请重新启动APP生效")
                            // RESULT_OK tells the caller the saved configuration changed; the
                            // toast warns that it only takes effect after a restart.
                            this@SetServerIpActivity.setResult(RESULT_OK)
                            this@SetServerIpActivity.finish()
                        }
                    } else {
                        MyToast.showToast("服务器配置获取失败")
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                runOnUiThread {
                    hideProgressDialog()
                    MyToast.showToast("服务器配置获取失败:$error, $errorMsg")
                }
            }

        })
    }
}
