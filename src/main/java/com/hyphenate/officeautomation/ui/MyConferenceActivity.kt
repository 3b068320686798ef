package com.hyphenate.officeautomation.ui

import android.os.Bundle
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.fragment.MyConfListFragment

/**
 * My conferences: tab 0 lists those I created, tab 1 those I joined (the list type is the tab
 * position, as EMAPIManager.getConferenceList reads it).
 */
class MyConferenceActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_conference)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = showList(tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        tabLayout.addTab(tabLayout.newTab().setText(R.string.conf_created_by_me))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.conf_joined_by_me))
    }

    private fun showList(type: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        supportFragmentManager.fragments.forEach { transaction.hide(it) }
        val shown = supportFragmentManager.findFragmentByTag("type$type")
        if (shown == null) {
            transaction.add(R.id.fl_container, MyConfListFragment.newInstance(type), "type$type")
        } else {
            transaction.show(shown)
        }
        transaction.commit()
    }
}
