/*
 * Shows a tabbed chat-history search screen for one conversation, whose ID comes from the
 * launching intent. The ID is read in initIntent and passed into each of the four search fragments
 * in initView. A ViewPager2 holds those fragments, and TabLayoutMediator links the pager to the
 * tab strip, taking each tab title from the list at the same position. The back icon only finishes
 * the activity.
 */
package com.hyphenate.officeautomation.ui.search

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.easeui.adapter.SectionPagerAdapter
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.fragment.search.SearchAllFragment
import com.hyphenate.officeautomation.fragment.search.SearchFileFragment
import com.hyphenate.officeautomation.fragment.search.SearchImageFragment
import com.hyphenate.officeautomation.fragment.search.SearchVideoFragment
import com.hyphenate.officeautomation.ui.BaseActivity

class SearchHistoryChatActivity: BaseActivity() {


    private lateinit var ivBack: ImageView
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var fragmentList: MutableList<Fragment>

    /**
     * Read from the "userId" extra; when it is null, no search fragments are built and the pager
     * gets an empty list.
     */
    private var toUserName: String? = null
    /**
     * Taken from the "chatType" extra, defaulting to 1 when the extra is absent.
     */
    private var chatType: Int = 0
    private var conversation: EMConversation? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_history)
        // initIntent must run before initView, because the fragments are built from toUserName.
        initIntent()
        initView()
        initListener()
        initData()
    }

    private fun initIntent(){
        toUserName = intent.getStringExtra("userId")
        chatType = intent.getIntExtra("chatType", 1)
        conversation = EMClient.getInstance().chatManager().getConversation(toUserName)
    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)

        fragmentList = ArrayList()
        if (toUserName != null) {
            fragmentList.add(SearchAllFragment(toUserName!!))
            fragmentList.add(SearchFileFragment(toUserName!!))
            fragmentList.add(SearchImageFragment(toUserName!!))
            fragmentList.add(SearchVideoFragment(toUserName!!))
        }
        // Titles are looked up by pager position, so this order must match the order of the
        // fragments added above.
        val titleList = ArrayList<String>()
        titleList.add("消息")
        titleList.add("文件")
        titleList.add("图片")
        titleList.add("视频")

        viewPager.adapter = SectionPagerAdapter(this, fragmentList)
        // The mediator asks for a title for each pager position, so adding a fragment without a
        // matching title would index past titleList and throw.
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            tab.text = titleList[position]
        }.attach()
    }

    private fun initListener(){
        ivBack.setOnClickListener {
            finish()
        }
    }

    private fun initData(){

    }

}
