/*
 * Lists the messages found in one conversation for a search keyword, one row per message in a
 * SearchMessagesBean. setData replaces the bean and redraws every row. Each row shows the sender's
 * avatar and nickname and the message time, and its text body with the keyword highlighted. A tap
 * on a row passes its message to itemClickListener.
 */
package com.hyphenate.officeautomation.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.utils.AvatarUtils
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.widget.AvatarImageView
import com.hyphenate.mp.utils.DateTimeUtil
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.SearchMessagesBean
import java.util.Date

class SearchConversationMsgAdapter : RecyclerView.Adapter<SearchConversationMsgAdapter.MsgViewHolder>() {
    private var bean: SearchMessagesBean? = null
    var itemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_search_conversation_msg, parent, false)
        return MsgViewHolder(view)
    }

    override fun onBindViewHolder(holder: MsgViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        // Counts 0 rows when either the bean or its message list is null.
        return bean?.msgList?.size ?: 0
    }

    fun setData(mData: SearchMessagesBean?) {
        this.bean = mData
        notifyDataSetChanged()
    }

    inner class MsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var ivAvatar: AvatarImageView? = null
        private var tvTime: TextView? = null
        private var tvName: TextView? = null
        private var tvContent: TextView? = null
        /**
         * The views are looked up again on every bind rather than once when the holder is created.
         */
        fun bind(position: Int) {
            tvName = itemView.findViewById(R.id.tv_name)
            tvContent = itemView.findViewById(R.id.tv_content)
            ivAvatar = itemView.findViewById(R.id.iv_avatar)
            tvTime = itemView.findViewById<TextView>(R.id.tv_time)

            val msg = bean?.msgList?.get(position)
            tvTime?.let{
                // The time label is built before the null assertion below, so a null message only
                // reaches DateTimeUtil as a null date.
                val date = if(msg == null) null else Date(msg.msgTime)
                it.text = DateTimeUtil.getTimestampString(date)
            }
            // The assertion throws if the message at this position is null; the calls after it can
            // then use msg without null checks.
            AvatarUtils.setAvatarContent(itemView.context, msg!!.from, ivAvatar)
            EaseUserUtils.setUserNick(msg.from, tvName, itemView.context)
            // Casts the body to a text body, so every message in the list has to carry text; any
            // other body type throws ClassCastException here.
            EaseCommonUtils.initHighLight(itemView.context, tvContent, bean?.keyWord, (msg.body as EMTextMessageBody).message)
            // The message object is captured when the row is bound and passed to the listener when
            // the row is tapped.
            itemView.setOnClickListener { itemClickListener?.onItemClick(msg) }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(msg: EMMessage)
    }
}
