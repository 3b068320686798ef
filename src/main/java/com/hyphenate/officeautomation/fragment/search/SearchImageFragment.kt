/*
 * BaseFragment's onCreateView runs initView, initListener and initData in that order, so the grid
 * and its adapter exist before the click listener is set and before initData fills the adapter
 * from the local message store. The conversation id is read from the fragment's arguments, and a
 * conversation that the chat manager does not have leaves the grid empty.
 */
package com.hyphenate.officeautomation.fragment.search

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.EaseMessageUtils
import com.hyphenate.easeui.ui.EaseShowBigImageActivity
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.search.MultiMediaListAdapter
import com.hyphenate.officeautomation.fragment.BaseFragment
import java.io.File

/**
 * Shows one conversation's pictures in a grid, newest first, and opens the picture on click.
 */
class SearchImageFragment() : BaseFragment(){
    /**
     * The arguments must be set before the view is made, since conversationId in initData calls
     * requireArguments and a fragment with no arguments fails there.
     */
    constructor(conversationId: String) : this() { arguments = conversationArguments(conversationId) }

    private lateinit var recyclerView : RecyclerView
    private val adapter = MultiMediaListAdapter()

    override fun initView(view: View?) {
        super.initView(view)
        recyclerView = view?.findViewById(R.id.rl_media_list) ?: throw NullPointerException()
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        recyclerView.adapter = adapter
    }

    override fun initListener() {
        super.initListener()
        adapter.itemClickListener = object : MultiMediaListAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // initData only ever gives the adapter IMAGE messages, so this cast holds, and
                // position indexes the list in the order shown.
                val body = adapter.getData()[position].body as EMImageMessageBody
                // The picture on the device if it is there, else its address on the server.
                val path = if (File(body.localUrl).exists()) body.localUrl else body.remoteUrl
                startActivity(Intent(context, EaseShowBigImageActivity::class.java).putExtra("remote_url", path))
            }
        }
    }

    override fun initData() {
        super.initData()
        val conversation = EMClient.getInstance().chatManager().getConversation(conversationId) ?: return
        // Up to 500 image messages older than the current time, from any sender; those that
        // isBurnMessage or isTimeLimitMessage flags are then dropped, so the grid can hold fewer
        // than 500.
        val images = conversation.searchMsgFromDB(EMMessage.Type.IMAGE, System.currentTimeMillis(), 500, null,
            EMConversation.EMSearchDirection.UP)
            .filter { !EaseMessageUtils.isBurnMessage(it) && !EaseMessageUtils.isTimeLimitMessage(it) }
        adapter.setData(images.reversed())
    }

    override fun getLayout(): Int {
        return R.layout.em_fragment_multimedia
    }

}
