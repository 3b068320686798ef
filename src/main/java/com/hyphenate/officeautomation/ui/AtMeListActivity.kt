/*
 * Lists the messages in which the current user was mentioned, fetched from the server as JSON, and
 * opens the matching chat when an entry is tapped. The list is reloaded in onResume and whenever
 * an EventDealLater of type 1 arrives on the event bus. Tapping an entry also asks the server to
 * remove it, and a successful removal posts that same event, so the list refreshes itself. The
 * activity stays registered on the bus from onCreate to onDestroy, so refreshes also happen while
 * the chat screen covers it.
 */
package com.hyphenate.officeautomation.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.eventbus.Subscribe
import com.hyphenate.eventbus.ThreadMode
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.EventDealLater
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.AtMeListAdapter
import com.hyphenate.officeautomation.domain.AtMeListEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.utils.MyToast
import org.json.JSONException
import org.json.JSONObject

class AtMeListActivity : BaseActivity(), View.OnClickListener, AtMeListAdapter.OnItemSelectListener {
    private lateinit var ivBack: ImageView
    private lateinit var recylerView: RecyclerView
    private lateinit var adapter: AtMeListAdapter
    private val TAG: String = "AtMeListActivity"
    /**
     * Holds the last parsed server response. It stays null until a fetch succeeds, so taps before
     * then do nothing, and adapter positions index into its list.
     */
    private var atMeListEntity: AtMeListEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_at_me_list)
        initView()
        initListener()
        initData()
        // Registering here and unregistering in onDestroy keeps onAtMeListUpdate receiving events
        // for the whole life of the activity, not only while it is visible.
        MPEventBus.getDefault().register(this)

    }

    private fun initView() {
        ivBack = findViewById(R.id.iv_back)
        recylerView = findViewById(R.id.recycler_view)
        adapter = AtMeListAdapter()
        recylerView.setHasFixedSize(true)
        recylerView.layoutManager = LinearLayoutManager(this)
        recylerView.adapter = adapter
    }

    private fun initListener() {
        ivBack.setOnClickListener(this)
        adapter.listener = this
    }

    private fun initData() {
    }

    /**
     * Shows a progress dialog, requests the list and, back on the UI thread, hides the dialog on
     * both paths. On success, the JSON is parsed into atMeListEntity and its list goes to the
     * adapter only when it is non-null; a parse error is only printed.
     */
    private fun fetchAtMeList() {
        showProgressDialog("加载中")
        EMAPIManager.getInstance().getAllAtMeList(object : EMDataCallBack<String?>() {
            override fun onSuccess(value: String?) {
                runOnUiThread {
                    hideProgressDialog()
                    try {
                        val json = JSONObject(value)
                        atMeListEntity = AtMeListEntity.create(json)
                        atMeListEntity?.let {
                            it.atMeList?.let { v ->
                                adapter.setData(v)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                MPLog.e(TAG, "getAllAtMeList failed: $error, $errorMsg")
                runOnUiThread {
                    hideProgressDialog()
                    MyToast.showErrorToast("获取失败: $error, $errorMsg")
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetching here rather than in onCreate reloads the list each time the user returns, for
        // example from ChatActivity.
        fetchAtMeList()
    }


    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (id == null) {
            return
        }
        when (id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * The conversation id is toId, swapped for fromId when toId is the current user. A chat type
     * of "groupchat" selects a group conversation and passes 2 to ChatActivity; any other value
     * selects a single chat and passes 1. The entry is removed on the server whether or not the
     * message was still found locally.
     */
    override fun onItemClick(position: Int) {
        atMeListEntity?.let {
            val msgId = it.atMeList[position].msgId
            var toId = it.atMeList[position].msgEntity.toId
            // For messages sent by the current user, the conversation is keyed by the sender
            if (TextUtils.equals(toId, EMClient.getInstance().currentUser)) {
                toId = it.atMeList[position].msgEntity.fromId
            }
            val chatType = it.atMeList[position].msgEntity.chatType
            val emMessage =
                EMClient.getInstance().chatManager().getConversation(
                    toId,
                    if (TextUtils.equals(chatType, "groupchat")) EMConversation.EMConversationType.GroupChat else EMConversation.EMConversationType.Chat,
                    true
                ).getMessage(msgId, false)
            if (emMessage != null) {
                startActivityForResult(
                    Intent(this, ChatActivity::class.java).apply {
                        val type = if (TextUtils.equals(chatType, "groupchat")) 2 else 1
                        putExtra("chatType", type)
                        putExtra("userId", toId)
                        putExtra("positionMsgId", msgId)
                    }, 100
                )
            } else {
                MyToast.showToast("消息已被删除或者撤回")
            }
            removeAtMeList(it.atMeList[position].id)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAtMeListUpdate(event: EventDealLater) {
        if (event.type == 1) {
            fetchAtMeList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MPEventBus.getDefault().unregister(this)
    }

    /**
     * On success, this posts EventDealLater(1), which makes onAtMeListUpdate refetch. A failure is
     * only logged, so the entry stays listed.
     */
    private fun removeAtMeList(id: Int) {
        EMAPIManager.getInstance().removeToDoList(id.toString(), object : EMDataCallBack<String?>() {
            override fun onSuccess(value: String?) {
                MPEventBus.getDefault().post(EventDealLater(1))
            }

            override fun onError(error: Int, errorMsg: String?) {
                MPLog.e(TAG, "removeToDoList failed: $error, $errorMsg")
            }
        })
    }
}
