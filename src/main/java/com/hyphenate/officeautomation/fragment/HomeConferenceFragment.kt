/*
 * Shows a conference menu with rows that open screens to start, join or list conferences. initView
 * binds the views, registers the fragment itself as their click listener and hides the back icon
 * and the MCU row. innerClick compares the clicked id with each bound view's id and starts the
 * matching activity or finishes the host.
 */
package com.hyphenate.officeautomation.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.ui.JoinConferenceActivity
import com.hyphenate.officeautomation.ui.MyConferenceActivity
import com.hyphenate.officeautomation.ui.StartConferenceActivity

class HomeConferenceFragment : BaseFragment() {
    private lateinit var ivBack: ImageView
    private lateinit var layoutStartConf: RelativeLayout
    private lateinit var layoutJoinConf: RelativeLayout
    private lateinit var layoutMyConf: RelativeLayout
    private lateinit var layoutJoinMCUConf: RelativeLayout

    override fun getLayout(): Int = R.layout.fragment_home_conference

    override fun initView(view: View) {
        ivBack = view.findViewById(R.id.iv_back)
        // The back icon keeps its click listener while hidden, so its finish branch in innerClick
        // only runs if the icon is made visible again.
        ivBack.visibility = View.GONE
        layoutStartConf = view.findViewById(R.id.layout_start_conf)
        layoutJoinConf = view.findViewById(R.id.layout_join_conf)
        layoutMyConf = view.findViewById(R.id.layout_my_conf)
        layoutJoinMCUConf = view.findViewById(R.id.layout_join_mcu_conf)
        ivBack.setOnClickListener(this)
        layoutStartConf.setOnClickListener(this)
        layoutJoinConf.setOnClickListener(this)
        layoutMyConf.setOnClickListener(this)
        layoutJoinMCUConf.setOnClickListener(this)

        // 隐藏这个功能
        layoutJoinMCUConf.visibility = View.GONE
    }

    override fun initData() {}

    override fun innerClick(id: Int) {
        // innerClick reads the lateinit views, so it relies on initView having bound them first;
        // reading one before that throws.
        if (id == ivBack.id) {
            // When the fragment has no host activity, getActivity() is null and this click does
            // nothing.
            getActivity()?.finish()
        } else if (id == layoutStartConf.id) {
            startActivity(Intent(activity, StartConferenceActivity::class.java))
        } else if (id == layoutJoinConf.id) {
            startActivity(Intent(activity, JoinConferenceActivity::class.java))
        } else if (id == layoutMyConf.id) {
            startActivity(Intent(activity, MyConferenceActivity::class.java))
        } else if (id == layoutJoinMCUConf.id) {
        }
    }
}
