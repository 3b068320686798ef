/*
 * Shows an about screen with the app name, version and Frtc client version, plus a back button, a
 * hidden feedback row and a check-for-update row.
 */
package com.hyphenate.officeautomation.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.easemob.sqt.FrtcClient
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.utils.CheckVersion

class AboutActivityNew : BaseActivity() {
    lateinit var tvVersion: TextView
    lateinit var feedBack: View
    lateinit var checkUpdate: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        tvVersion = findViewById(R.id.tv_version)
        // Builds two lines of text; for example, name "OA", version name "1.2" and code 12 give
        // "OA v1.2(12)", followed by a line "(Frtc:…)" holding the Frtc client's version.
        tvVersion.text = AppUtils.getAppName() + " v" +
                AppUtils.getAppVersionName() + "(" + AppUtils.getAppVersionCode() + ")" +
                "\n(Frtc:" + FrtcClient.getInstance().version + ")"
        feedBack = findViewById(R.id.rl_feedback)
        checkUpdate = findViewById(R.id.rl_check_update)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        feedBack?.apply {
            setOnClickListener { startActivity(Intent(this@AboutActivityNew, FeedBackActivity::class.java)) }
            // INVISIBLE keeps the row's space in the layout but hides it, so taps never reach its
            // click listener.
            visibility = View.INVISIBLE
        }
        checkUpdate.setOnClickListener {
            CheckVersion.getInstance().update(this@AboutActivityNew, true)
        }
    }
}
