/*
 * Hosts a two-tab pager with a schedule page and a task page, and turns both finished activities
 * and event-bus remind events into onActivityResult calls on those two child fragments. The
 * children are created once as fields, so the pager, the new-item button and the event handler all
 * act on the same instances. initView registers with MPEventBus and onDestroy unregisters, so
 * dataChange runs only between those two calls.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.eventbus.Subscribe
import com.hyphenate.eventbus.ThreadMode
import com.hyphenate.mp.events.EventRemind
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.ui.NewScheduleActivity
import com.hyphenate.officeautomation.ui.NewTaskActivity

class RemindFragment : BaseFragment(){
    private lateinit var newRemind: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var ivBack: ImageView
    private lateinit var notify: ImageView
    private val scheduleFragment = ScheduleFragment()
    private val taskFragment = TaskFragment()
    /**
     * The order here sets the tab positions, which getPageTitle and the new-item button's
     * currentItem check rely on.
     */
    private var fragments:MutableList<Fragment> = ArrayList()

    override fun getLayout(): Int {
        return R.layout.fragment_remind
    }

    override fun initView(view: View) {
        super.initView(view)
        //注册eventBus
        MPEventBus.getDefault().register(this)
        notify = view.findViewById(R.id.iv_remind_notify)
        newRemind = view.findViewById(R.id.iv_remind_new)
        tabLayout = view.findViewById(R.id.tablayout)
        viewPager = view.findViewById(R.id.viewpager)
        ivBack = view.findViewById(R.id.iv_back)
        ivBack.visibility = View.GONE
        //页面初始化
        fragments.add(scheduleFragment)
        fragments.add(taskFragment)
        // childFragmentManager nests the pages under this fragment rather than under the activity.
        viewPager.adapter = RemindAdapter(childFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initListener() {
        super.initListener()
        notify.setOnClickListener {

        }

        ivBack.setOnClickListener {
            getActivity()?.finish()
        }

        newRemind.setOnClickListener {
            // Request codes 1000 and 2000 are the ones dataChange uses for schedule and task results.
            if (viewPager.currentItem == 1) {
                startActivityForResult(Intent(context, NewTaskActivity::class.java), 2000)
            } else {
                startActivityForResult(Intent(context, NewScheduleActivity::class.java), 1000)
            }
        }
    }

    /**
     * 将提醒事件转交给日程和任务页面刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dataChange(eventRemind: EventRemind) {
        val data = Intent()
        // Types 0 and 2 send RESULT_OK with an empty intent, and types 1 and 3 send -1000 plus the
        // id. For example, type 3 with id 42 becomes taskFragment.onActivityResult(2000, -1000,
        // intent holding taskId 42). Any other type is ignored.
        if (eventRemind.type == 0) {
            scheduleFragment.onActivityResult(1000, Activity.RESULT_OK, data)
        } else if (eventRemind.type == 1) {
            data.putExtra("scheduleId", eventRemind.id)
            scheduleFragment.onActivityResult(1000, -1000, data)
        } else if (eventRemind.type == 2) {
            taskFragment.onActivityResult(2000, Activity.RESULT_OK, data)
        }else if (eventRemind.type == 3){
            data.putExtra("taskId", eventRemind.id)
            taskFragment.onActivityResult(2000, -1000, data)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both children receive every result with its request code unchanged, because the new-item
        // activities are started from this fragment.
        scheduleFragment.onActivityResult(requestCode, resultCode, data)
        taskFragment.onActivityResult(requestCode, resultCode, data)
    }
    inner class RemindAdapter(fm: FragmentManager):FragmentPagerAdapter(fm){
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Position 0 gets the schedule title; every other position gets the task title.
            if (position==0){
                return "日程"
            }else{
                return "任务"
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register call in initView.
        MPEventBus.getDefault().unregister(this)
    }
}
