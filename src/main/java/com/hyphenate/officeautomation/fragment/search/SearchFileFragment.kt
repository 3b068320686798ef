/*
 * Lists every file message in one conversation, narrows the list as the user types, and opens a
 * file preview for the tapped row. Unlike the text search, the whole list is loaded once in
 * initData, and typing only hands the text to the adapter's filter, so the database is never
 * queried again while the fragment lives. initData and initListener both use the adapter that
 * initView creates, so initView must run first or the list stays empty and taps do nothing.
 */
package com.hyphenate.officeautomation.fragment.search

import android.content.Intent
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseMessageUtils
import com.hyphenate.easeui.ui.EaseFilePreviewActivity
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.search.SearchAllAdapter
import com.hyphenate.officeautomation.fragment.BaseFragment
import com.hyphenate.officeautomation.widget.SearchBar

class SearchFileFragment() : BaseFragment(){
    constructor(conversationId: String) : this() { arguments = conversationArguments(conversationId) }

    private lateinit var recyclerView : RecyclerView
    private var searchBar : SearchBar?= null
    private var adapter : SearchAllAdapter ?= null
    private var conversation : EMConversation?= null

    override fun initView(view: View?) {
        super.initView(view)
        searchBar = view?.findViewById(R.id.search_bar)
        searchBar?.init(true)
        recyclerView = view?.findViewById(R.id.rl_msg_list) ?: throw NullPointerException()
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SearchAllAdapter()
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
        // Loads at most 500 file messages from before now; a null conversation makes cacheMessage
        // null and the block below is skipped.
        val cacheMessage = conversation?.searchMsgFromDB(EMMessage.Type.FILE, System.currentTimeMillis(),
            500,null, EMConversation.EMSearchDirection.UP)
        // Starts with an empty keyword before the full list is set.
        adapter?.setKeyword("")
        cacheMessage?.let {
            var copyMessageList : MutableList<EMMessage> = mutableListOf()
            // The type check repeats the query's own type filter; the other checks drop files
            // EaseMessageUtils classifies as special, such as burn, recall or vote messages.
            it.forEach { message ->
                if (message.type == EMMessage.Type.FILE && !EaseMessageUtils.isBurnMessage(message)
                    && !EaseMessageUtils.isInviteMessage(message) && !EaseMessageUtils.isNoticeMessage(message)
                    && !EaseMessageUtils.isRecallMessage(message) && !EaseMessageUtils.isNameCard(message)
                    && !EaseMessageUtils.isTimeLimitMessage(message) && !EaseMessageUtils.isVoteMessage(message)
                    && !EaseMessageUtils.isVideoCallMessage(message) && !EaseMessageUtils.isVoiceCallMessge(message)
                    && !EaseMessageUtils.isVideoInviteMessage(message)){
                    copyMessageList.add(message)
                }
            }
            // Reverses the order the database returned; the guard skips the reversal for an empty
            // result.
            if (copyMessageList.size > 0)
                copyMessageList = copyMessageList.reversed() as MutableList<EMMessage>
            adapter?.setData(copyMessageList)
        }
    }

    override fun initListener() {
        super.initListener()
        searchBar?.setOnSearchBarListener(object : SearchBar.OnSearchBarListener {
            override fun onSearchContent(content: String?) {
                // The keyword is updated before filtering, and filtering works on the list loaded
                // in initData, not on a fresh database query.
                adapter?.setKeyword(content)
                adapter?.filter?.filter(content)
            }
        })

        adapter?.setItemClicklListener(object : SearchAllAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // Nothing starts while the fragment has no activity.
                activity?.let {
                    // The tapped message is passed whole as a Parcelable extra under "msg", with
                    // isChatHistory set to true.
                    it.startActivity(Intent(context, EaseFilePreviewActivity::class.java)
                        .putExtra("msg", adapter?.data?.get(position) as Parcelable?)
                        .putExtra("isChatHistory", true))
                }
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.em_fragment_search_file
    }

}
