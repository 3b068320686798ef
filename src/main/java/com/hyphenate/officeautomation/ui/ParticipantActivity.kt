package com.hyphenate.officeautomation.ui

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import com.hyphenate.officeautomation.fragment.ParticipantFragment

class ParticipantActivity : BaseActivity() {
    private lateinit var back: ImageView
    private val fragments = mutableListOf<Fragment>()
    private var scheduleReceiverList: List<ScheduleReceiver>? = null
    // 任务权限
    private var taskPermission = 0
    private var isModify = false

    private lateinit var labels: Array<String>
    private lateinit var tabLayout: TabLayout

    private lateinit var viewPager: ViewPager

    // 待切换页面时刷新到对应fragment的数据
    private var latestData: ScheduleReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_participant)

        scheduleReceiverList = intent.getParcelableArrayListExtra("receiver")
        taskPermission = intent.getIntExtra("taskPermission", 0)

        back = `$`(R.id.iv_back) as ImageView
        back.setOnClickListener { onBackPressed() }

        if (scheduleReceiverList!!.size > 0) {
            val entity = scheduleReceiverList!![0]
            labels = if (entity.taskId != 0)
                resources.getStringArray(R.array.task_status) else resources.getStringArray(R.array.schedule_status)
        }

        // 按状态为每个标签页创建fragment
        for (i in labels.indices) {
            fragments.add(ParticipantFragment.newInstance((scheduleReceiverList as ArrayList<ScheduleReceiver>).filter { it.status == i } as MutableList<ScheduleReceiver>, taskPermission))
        }

        tabLayout = `$`(R.id.tabyout) as TabLayout
        viewPager = `$`(R.id.view_pager) as ViewPager
        viewPager.adapter = ParticipantAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                latestData?.let {
                    (fragments[position] as ParticipantFragment).refreshData(it)
                    latestData = null
                }
            }
        })
    }

    override fun onBackPressed() {
        if (isModify) {
            setResult(RESULT_OK)
        }
        finish()
    }

    /**
     * 记录最新数据，切换页面时刷新
     */
    fun latestData(entity: ScheduleReceiver) {
        isModify = true
        latestData = entity
    }

    inner class ParticipantAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int) = fragments[position]
        override fun getCount(): Int = fragments.size
        override fun getPageTitle(position: Int): CharSequence? = labels[position]
    }

}
