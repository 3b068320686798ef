package com.hyphenate.mp.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.utils.MyToast

/**
 * Edits one text value of the user: extras "title", "code" (one of the request codes below) and
 * "content" (the current value); the new value comes back as "content" with RESULT_OK.
 */
class ModifyActivity : BaseActivity() {

    companion object {
        val REQUEST_CODE_UPDATE_NAME = 100
        val REQUEST_CODE_UPDATE_EMAIL = 101
        val REQUEST_CODE_UPDATE_PHONE = 102
        val REQUEST_CODE_UPDATE_TEL = 103
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify)
        `$`<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        val etContent = `$`<EditText>(R.id.et_content)
        etContent.inputType = when (intent.getIntExtra("code", 0)) {
            REQUEST_CODE_UPDATE_EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            REQUEST_CODE_UPDATE_PHONE, REQUEST_CODE_UPDATE_TEL -> InputType.TYPE_CLASS_PHONE
            else -> InputType.TYPE_CLASS_TEXT
        }
        etContent.setText(intent.getStringExtra("content"))
        `$`<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        `$`<android.view.View>(R.id.btn_save).setOnClickListener {
            val content = etContent.text.toString().trim()
            if (content.isEmpty()) {
                MyToast.showToast(getString(R.string.content_empty))
            } else {
                setResult(Activity.RESULT_OK, Intent().putExtra("content", content))
                finish()
            }
        }
    }
}
