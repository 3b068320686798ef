/*
 * Shows the messages of one conversation that matched a keyword, and lets the user search that
 * conversation again. onCreate reads a SearchMessagesBean from the "bean" extra. It then runs
 * initView to fill the search box, initData to load the conversation, the header and the first
 * result list, and initListener to wire up the controls. That order matters because initListener
 * attaches itself to the adapter that initData creates. searchText mirrors the text box and is the
 * query each new search uses. toSearch queries the local message database and passes a fresh bean
 * to the adapter, and tapping the header or a result opens ChatActivity.
 */
package com.hyphenate.officeautomation.ui.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.EaseMessageUtils
import com.hyphenate.easeui.glide.GlideUtils
import com.hyphenate.easeui.utils.AvatarUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.widget.AvatarImageView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.search.SearchConversationMsgAdapter
import com.hyphenate.officeautomation.domain.SearchMessagesBean
import com.hyphenate.officeautomation.listener.MyTextWatcher
import com.hyphenate.officeautomation.ui.BaseActivity
import com.hyphenate.officeautomation.ui.ChatActivity
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration

/**
 * 聊天页面，搜索聊天记录
 */
class SearchConversationMsgActivity : BaseActivity(), SearchConversationMsgAdapter.OnItemClickListener {

    /**
     * Every view is bound in initView, so any access before that call throws because the fields
     * are lateinit.
     */
    lateinit var btnCancel : TextView
    lateinit var mSearch: EditText
    lateinit var tvConName: TextView
    lateinit var ivClear: ImageView
    lateinit var rlConversation: RelativeLayout
    lateinit var ivAvatar: AvatarImageView
    lateinit var tvName: TextView

    lateinit var recyclerView: RecyclerView
    lateinit var llChatHistory: LinearLayout  // 聊天内容
    lateinit var tvChatHistory: TextView

    /**
     * Stays null until initData runs, and calls on it use ?. so they are skipped rather than
     * failing.
     */
    private var adapter: SearchConversationMsgAdapter? = null

    /**
     * Filled from the "bean" extra in onCreate. initData dereferences it with !!, so starting the
     * activity without that extra crashes.
     */
    private var searchMessagesBean: SearchMessagesBean ?= null

    /**
     * The current query. It starts as the bean's keyword, is replaced on every text change, and is
     * emptied by the clear button.
     */
    private var searchText: String? = null

    /**
     * Looked up by the bean's easemobName in initData, and toSearch searches this conversation.
     */
    private var conversation: EMConversation ?= null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_conversation_msg)
        // Must run before initView, because initView reads the bean's keyword.
        searchMessagesBean = intent.getParcelableExtra("bean")
        initView()
        initData()
        initListener()
    }

    private fun initView() {
        btnCancel = findViewById(R.id.tv_cancel)
        mSearch = findViewById(R.id.et_search)
        tvConName = findViewById(R.id.tv_conversation_name)
        ivClear = findViewById(R.id.iv_clear)
        rlConversation = findViewById(R.id.rl_conversation)
        ivAvatar = findViewById(R.id.iv_avatar)
        tvName = findViewById(R.id.tv_name)
        recyclerView = findViewById(R.id.recycler_view)
        llChatHistory = findViewById(R.id.ll_chat_his)
        tvChatHistory = findViewById(R.id.tv_chat_his)
        // The text watcher is only added later in initListener, so this setText does not update
        // searchText; the next line assigns it directly for that reason.
        mSearch.setText(searchMessagesBean?.keyWord)
        searchText = searchMessagesBean?.keyWord
    }

    private fun initData() {
        conversation = EMClient.getInstance().chatManager().getConversation(searchMessagesBean!!.easemobName)
        // The display name falls back from realName to userName to easemobName. For example, an
        // empty realName and an empty userName give the easemobName.
        val userName = if (TextUtils.isEmpty(searchMessagesBean!!.realName)) {searchMessagesBean!!.userName} else {searchMessagesBean!!.realName}
        val name = if (TextUtils.isEmpty(userName)) { searchMessagesBean!!.easemobName } else { userName }

        // A single chat gets an avatar built from the name and avatar value, while any other type
        // loads the group image with a placeholder.
        if (searchMessagesBean?.type == EMMessage.ChatType.Chat) {
            AvatarUtils.setAvatarContent(this@SearchConversationMsgActivity, name, searchMessagesBean!!.avatar,ivAvatar)
        }else {
            GlideUtils.load(this, searchMessagesBean!!.avatar, R.drawable.ease_group_icon, ivAvatar)
        }

        tvName.text = name
        tvConName.text = name

        adapter = SearchConversationMsgAdapter()

        recyclerView.addItemDecoration(SimpleDividerItemDecoration(this))
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // The first list and its count come from the bean that was passed in, before any new
        // search runs.
        searchMessagesBean?.let {
            val format = String.format(getString(R.string.search_has_message),it.msgList?.size)
            tvChatHistory.text = format
            adapter?.setData(it)
        }
    }

    private fun initListener() {
        rlConversation.setOnClickListener {
            val intent = Intent(this,ChatActivity::class.java)
            intent.putExtra("userId", searchMessagesBean?.easemobName)
            // The header passes chatType 2 for every type other than Chat, whereas onItemClick
            // passes it only for GroupChat.
            if (searchMessagesBean?.type != EMMessage.ChatType.Chat) {
                intent.putExtra("chatType", 2)
            }
            startActivity(intent)
        }

        adapter?.itemClickListener = this

        // Both the Done and Search keys start a search, and an empty query only shows a toast. The
        // listener returns false in every branch.
        mSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE /*确定*/ || actionId == EditorInfo.IME_ACTION_SEARCH /*搜索*/) {
                if (TextUtils.isEmpty(searchText)) {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
                    return@setOnEditorActionListener false
                }
                hideSoftKeyboard()
                toSearch(searchText)
            }
            return@setOnEditorActionListener false
        }

        // Besides tracking searchText, the watcher switches the button label. That label also acts
        // as the button's mode for the click handler below.
        mSearch.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if (s.isNotEmpty()) {
                    ivClear.visibility = View.VISIBLE
                    btnCancel.text = resources.getString(R.string.search)
                } else {
                    btnCancel.text = resources.getString(R.string.cancel)
                    ivClear.visibility = View.INVISIBLE
                }
                searchText = s.toString()
            }
        })


        btnCancel.setOnClickListener {
            // The action is chosen by comparing the current label with the cancel string: the
            // cancel label closes the screen, and any other label searches.
            if (resources.getString(R.string.cancel) == btnCancel.text.toString()) {
                finish()
            } else {  // 搜索
                if (TextUtils.isEmpty(searchText)) {
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                hideSoftKeyboard()
                mSearch.clearFocus()
                toSearch(searchText)
            }
        }

        // Clearing the box also fires the watcher, which resets the label to cancel. The history
        // header is hidden and the list is emptied.
        ivClear.setOnClickListener {
            mSearch.text.clear()
            searchText = ""
            llChatHistory.visibility = View.GONE
            adapter?.setData(null)
            hideSoftKeyboard()
        }
    }

    override fun onItemClick(message: EMMessage) {
        val intent = Intent(this,ChatActivity::class.java)
        intent.putExtra("userId", searchMessagesBean?.easemobName)
        if (searchMessagesBean?.type == EMMessage.ChatType.GroupChat) {
            intent.putExtra("chatType", 2)
        }
        // selectedMsgId tells ChatActivity which message the user picked.
        intent.putExtra("selectedMsgId", message.msgId)
        startActivity(intent)
    }

    // 单个聊天中搜索
    private fun toSearch(keyWord: String?) {
        val conversationId = conversation?.conversationId()

        var name = ""
        var avatar = ""
        var chatType : EMMessage.ChatType = EMMessage.ChatType.Chat
        // A single chat reads user info, and any other type reads group info. If the lookup
        // returns null, name and avatar stay empty strings.
        if (conversation?.type == EMConversation.EMConversationType.Chat) { // 单聊
            val easeUser = EaseUserUtils.getUserInfo(conversationId)
            if (easeUser != null) {
                name = easeUser.nick
                avatar = easeUser.avatar
            }
            chatType = EMMessage.ChatType.Chat
        } else {  // 群聊
            val easeGroup = EaseUserUtils.getGroupInfo(conversationId)
            if (easeGroup != null) {
                name = easeGroup.nick
                avatar = easeGroup.avatar
            }
            chatType = EMMessage.ChatType.GroupChat
        }

        var messageId: String? = null
        var content = ""
        val searchList = mutableListOf<EMMessage>()
        // The search starts at the current time and goes UP through at most 500 messages, with no
        // sender filter (null).
        val duration: Long = System.currentTimeMillis()
        val maxCount = 500
        val searchDirection = EMConversation.EMSearchDirection.UP

        val msgList = conversation?.searchMsgFromDB(keyWord, duration, maxCount, null, searchDirection)
        // Non-text messages and the listed special kinds fall into the empty branch and are
        // skipped.
        msgList!!.forEach {
            if (it.type != EMMessage.Type.TXT ||
                EaseMessageUtils.isBurnMessage(it) ||
                EaseMessageUtils.isInviteMessage(it) ||
                EaseMessageUtils.isNoticeMessage(it) ||
                EaseMessageUtils.isRecallMessage(it) ||
                EaseMessageUtils.isNameCard(it) ||
                EaseMessageUtils.isTimeLimitMessage(it) ||
                EaseMessageUtils.isVoteMessage(it) ||
                EaseMessageUtils.isVideoCallMessage(it) ||
                EaseMessageUtils.isVoiceCallMessge(it) ||
                EaseMessageUtils.isVideoInviteMessage(it)) {
            } else {
                val msg = (it.body as EMTextMessageBody).message
                // The match uses the searchText field rather than the keyWord parameter, with a
                // case-sensitive contains. After the loop, messageId and content hold the last
                // match in list order.
                if (msg.contains(searchText!!)) {
                    searchList.add(it)
                    messageId = it.msgId
                    content = msg
                }
            }
        }

        if (searchList.isNotEmpty()) {
            // One match keeps that message's text as content, while several matches replace it
            // with the count string. For example, three matches give search_has_message formatted
            // with 3.
            if (searchList.size > 1) {
                content = String.format(getString(R.string.search_has_message),searchList.size)
            }
            // The matches are shown in the reverse of the order the database returned them.
            val list = if (searchList.size > 0) searchList.reversed() as MutableList<EMMessage> else searchList
            // This local val shadows the field, so the field keeps the original bean. The header
            // click and onItemClick therefore still use the original easemobName and type.
            val searchMessagesBean = SearchMessagesBean()
            searchMessagesBean.type = chatType
            searchMessagesBean.avatar = avatar
            searchMessagesBean.userName = ""
            searchMessagesBean.realName = name
            searchMessagesBean.content = content
            searchMessagesBean.easemobName = conversationId
            searchMessagesBean.messageId = messageId
            searchMessagesBean.msgList = list
            searchMessagesBean.keyWord = searchText

            llChatHistory.visibility = View.VISIBLE
            // The visible count is the number of filtered matches, which can be lower than the
            // number of messages the database returned.
            val format = String.format(getString(R.string.search_has_message),searchList.size)
            tvChatHistory.text = format
            adapter?.setData(searchMessagesBean)
        } else {
            // With no matches, the history header is hidden and the adapter is given null.
            llChatHistory.visibility = View.GONE
            adapter?.setData(null)
        }
    }
}
