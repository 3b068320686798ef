/*
 * Shows the video messages of one conversation in a four-column grid and plays a video when it is
 * tapped. The grid is rebuilt from the local database in onResume each time, so it is reloaded
 * whenever the user comes back, for example from the player. refreshData needs the conversation
 * from initData and the adapter from initView. While the conversation is still null it leaves the
 * grid untouched.
 */
package com.hyphenate.officeautomation.fragment.search

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseMessageUtils
import com.hyphenate.easeui.model.EaseDingMessageHelperV2
import com.hyphenate.easeui.ui.EaseShowVideoActivity
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.search.MultiMediaListAdapter
import com.hyphenate.officeautomation.fragment.BaseFragment

class SearchVideoFragment() : BaseFragment(){
    constructor(conversationId: String) : this() { arguments = conversationArguments(conversationId) }

    private lateinit var recyclerView : RecyclerView
    private var conversation : EMConversation ?= null
    private var adapter : MultiMediaListAdapter?= null

    override fun initView(view: View?) {
        super.initView(view)
        recyclerView = view?.findViewById(R.id.rl_media_list) ?: throw NullPointerException()
        // Four thumbnails per row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        adapter = MultiMediaListAdapter()
        recyclerView.adapter = adapter
    }

    override fun initData() {
        super.initData()
        conversation = EMClient.getInstance().chatManager().getConversation(conversationId)
    }

    override fun initListener() {
        super.initListener()
        // The click listener is attached only if initView has already created the adapter.
        adapter?.let{ it ->
            it.itemClickListener = object : MultiMediaListAdapter.OnItemClickListener{
                override fun onItemClick(view: View, position: Int) {
                    // The position indexes the list refreshData last passed to setData.
                    val message = it.getData()[position]
                    // Taps on any message other than a video do nothing.
                    if (message.type == EMMessage.Type.VIDEO) {
                        val intent = Intent(context, EaseShowVideoActivity::class.java)
                        intent.putExtra("msgId", message.msgId)
                        intent.putExtra("isChatHistory", true)
                        // send a read ack for a received video in a single chat
                        if (message.direct() === EMMessage.Direct.RECEIVE && !message.isAcked && message.chatType == EMMessage.ChatType.Chat) {
                            // A failed read ack is printed and ignored, so the player still opens.
                            try {
                                EMClient.getInstance().chatManager().ackMessageRead(message.from, message.msgId)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // Called for every opened video, whatever its direction, ack state or chat
                        // type, unlike the read ack above.
                        EaseDingMessageHelperV2.get().sendAckMessage(message)
                        // Throws if the fragment has lost its context by the time of the tap.
                        context!!.startActivity(intent)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the fragment resumes, so the grid is rebuilt after the player closes.
        refreshData()
    }

    private fun refreshData(){
        if (conversation != null) {
            // Reads at most 500 video messages from before the current time.
            val cacheMessage = conversation!!.searchMsgFromDB(EMMessage.Type.VIDEO, System.currentTimeMillis(), 500, null, EMConversation.EMSearchDirection.UP)
            var copyMessageList : MutableList<EMMessage> = mutableListOf()
            cacheMessage.forEach {
                // Drops videos that EaseMessageUtils classifies as special messages, such as burn,
                // recall or call related ones.
                if (it.type == EMMessage.Type.VIDEO  && !EaseMessageUtils.isBurnMessage(it)
                    && !EaseMessageUtils.isInviteMessage(it) && !EaseMessageUtils.isNoticeMessage(it)
                    && !EaseMessageUtils.isRecallMessage(it) && !EaseMessageUtils.isNameCard(it)
                    && !EaseMessageUtils.isTimeLimitMessage(it) && !EaseMessageUtils.isVoteMessage(it)
                    && !EaseMessageUtils.isVideoCallMessage(it) && !EaseMessageUtils.isVoiceCallMessge(it)
                    && !EaseMessageUtils.isVideoInviteMessage(it))
                    copyMessageList.add(it)
            }
            // Reverses the order the database returned; the guard skips the reversal when there
            // are no videos.
            if (copyMessageList.size > 0)
                copyMessageList = copyMessageList.reversed() as MutableList<EMMessage>
            // Assumes initView has already created the adapter; without it this line throws.
            adapter!!.setData(copyMessageList)
        }
    }

    override fun getLayout(): Int {
        return R.layout.em_fragment_multimedia
    }

}
