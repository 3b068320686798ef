/*
 * Searches one conversation's locally stored messages for a typed keyword, lists the matching text
 * messages, and opens the chat at the tapped hit. initView builds the search bar, the list and its
 * adapter, and initData looks up the conversation for conversationId. initListener sends each
 * search to searchMessages and each tapped row to ChatActivity. Both listeners are attached
 * through safe calls on fields set in initView, so initView must run first or searches and taps do
 * nothing.
 */
package com.hyphenate.officeautomation.fragment.search

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseMessageUtils
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.search.SearchAllAdapter
import com.hyphenate.officeautomation.fragment.BaseFragment
import com.hyphenate.officeautomation.ui.ChatActivity
import com.hyphenate.officeautomation.widget.SearchBar

class SearchAllFragment() : BaseFragment(){
    /**
     * Stores the conversation id in the fragment arguments, so the no-argument constructor still
     * works when Android recreates the fragment.
     */
    constructor(conversationId: String) : this() { arguments = conversationArguments(conversationId) }

    private var searchBar : SearchBar ?= null
    private lateinit var recyclerView : RecyclerView
    /**
     * Null until initData runs, and searchMessages does nothing while it is null.
     */
    private var conversation : EMConversation ?= null
    private var adapter : SearchAllAdapter ?= null


    override fun initView(view: View?) {
        super.initView(view)
        searchBar = view?.findViewById(R.id.search_bar)
        searchBar?.init(true)
        // Fails at once if the layout lacks the list, instead of leaving the lateinit field unset.
        recyclerView = view?.findViewById(R.id.rl_msg_list) ?: throw NullPointerException()
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = SearchAllAdapter()
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
    }

    override fun initListener() {
        super.initListener()
        searchBar?.setOnSearchBarListener(object : SearchBar.OnSearchBarListener {
            override fun onSearchContent(content: String?) {
                searchMessages(content!!)
            }
        })
        adapter?.setItemClicklListener(object : SearchAllAdapter.OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The position indexes the adapter's current data, which searchMessages last
                // passed to setData.
                val message = adapter?.data?.get(position)
                // A group chat opens with chatType 2 and every other chat type with 1, for example
                // a single chat gives 1; the conversation id goes in as userId and the message id
                // as selectedMsgId.
                context?.startActivity(Intent(context,ChatActivity::class.java)
                    .putExtra("chatType",
                        if (message?.chatType == EMMessage.ChatType.GroupChat) 2
                        else 1)
                    .putExtra("userId", message?.conversationId())
                    .putExtra("selectedMsgId", message?.msgId ?: null))
            }
        })
    }

    private fun searchMessages(key : String){
        if (conversation != null) {
            // Reads at most 500 messages containing key from the local database, searching back
            // from the current time.
            val cacheMessage = conversation!!.searchMsgFromDB(key , System.currentTimeMillis(), 500, null, EMConversation.EMSearchDirection.UP)
            var copyMessageList : MutableList<EMMessage> = mutableListOf()
            cacheMessage.forEach {
                // Keeps only ordinary text messages: a message EaseMessageUtils flags as burn,
                // invite, notice, recall, name card, time limit, vote or call related is dropped
                // even when its body is text.
                if (it.type == EMMessage.Type.TXT && !EaseMessageUtils.isBurnMessage(it)
                    && !EaseMessageUtils.isInviteMessage(it) && !EaseMessageUtils.isNoticeMessage(it)
                    && !EaseMessageUtils.isRecallMessage(it) && !EaseMessageUtils.isNameCard(it)
                    && !EaseMessageUtils.isTimeLimitMessage(it) && !EaseMessageUtils.isVoteMessage(it)
                    && !EaseMessageUtils.isVideoCallMessage(it) && !EaseMessageUtils.isVoiceCallMessge(it)
                    && !EaseMessageUtils.isVideoInviteMessage(it)){
                    val body = it.body as EMTextMessageBody
                    val message = body.message
                    // The match is checked again on the body and is case-sensitive, so key "abc"
                    // keeps "xabcx" but drops "ABC".
                    if (message.contains(key))
                        copyMessageList.add(it)
                }
            }
            // Reverses the order the database returned; the guard skips the reversal when nothing
            // matched.
            if (copyMessageList.size > 0)
                copyMessageList = copyMessageList.reversed() as MutableList<EMMessage>
            // The keyword and the new results go to the adapter together on every search,
            // including an empty result.
            adapter?.setKeyword(key)
            adapter?.setData(copyMessageList)
        }
    }

    override fun getLayout(): Int {
        return R.layout.em_fragment_search_all
    }

}
