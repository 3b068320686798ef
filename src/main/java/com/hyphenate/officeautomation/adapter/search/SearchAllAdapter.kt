/*
 * Shows messages found in a conversation. Each row is bound with the sender's avatar and nick, a
 * formatted time, and the text or file name with the keyword highlighted. setData replaces both
 * the full list and the shown list. The Filter narrows the shown list to messages whose text
 * contains the constraint and publishes that back to shown. Binding and the count both read the
 * shown list.
 */
package com.hyphenate.officeautomation.adapter.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.chat.EMFileMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.utils.AvatarUtils
import com.hyphenate.easeui.utils.EaseCommonUtils
import com.hyphenate.easeui.utils.EaseUserUtils
import com.hyphenate.easeui.widget.AvatarImageView
import com.hyphenate.mp.utils.DateTimeUtil
import com.hyphenate.officeautomation.R
import java.util.Date

/**
 * Lists text or file messages of a conversation: sender, time, and the text or file name with the
 * keyword highlighted. The filter keeps the messages whose text or file name contains its term.
 */
class SearchAllAdapter : RecyclerView.Adapter<SearchAllAdapter.ItemHolder>(), Filterable {
    /**
     * Every filtering pass starts from this list, so filtering twice does not narrow an already
     * narrowed result.
     */
    private var allData: List<EMMessage> = emptyList()
    private var keyword: String? = null
    @JvmField
    var itemClicklListener: OnItemClickListener? = null

    /** The rows shown: all messages set, or those the last filtering kept. */
    val data: List<EMMessage>
        get() = shown
    private var shown: List<EMMessage> = emptyList()

    /**
     * Only the highlight uses the keyword; the filter matches its own constraint.
     */
    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setData(list: MutableList<EMMessage>) {
        allData = list
        shown = list
        // Both lists point at the new list, so any earlier filtering is dropped until the filter
        // runs again.
        notifyDataSetChanged()
    }

    fun setItemClicklListener(listener: OnItemClickListener?) {
        itemClicklListener = listener
    }

    /**
     * Text bodies give their message and file bodies their file name. Other bodies give an empty
     * string, so any non-empty constraint drops them.
     */
    private fun textOf(message: EMMessage): String = when (val body = message.body) {
        is EMTextMessageBody -> body.message
        is EMFileMessageBody -> body.fileName
        else -> ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder =
        ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.em_search_all_item, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // Reads the shown list, so positions refer to filtered rows.
        val message = data[position]
        val context = holder.itemView.context
        AvatarUtils.setAvatarContent(context, message.from, holder.itemView.findViewById<AvatarImageView>(R.id.iv_avatar))
        EaseUserUtils.setUserNick(message.from, holder.itemView.findViewById(R.id.tv_name), context)
        holder.itemView.findViewById<TextView>(R.id.tv_time).text = DateTimeUtil.getTimestampString(Date(message.msgTime))
        EaseCommonUtils.initHighLight(context, holder.itemView.findViewById(R.id.tv_content), keyword, textOf(message))
        // A new listener is built on each bind with the position this row had when bound.
        holder.itemView.setOnClickListener(SearchAllViewHolderBind2(this, position))
    }

    override fun getItemCount(): Int = data.size

    override fun getFilter(): Filter = object : Filter() {
        // The Filter calls this on its worker thread. It only reads allData and returns a new
        // list.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The match is a case-sensitive substring test; a null or empty constraint keeps every
            // message.
            val kept = if (constraint.isNullOrEmpty()) allData else allData.filter { textOf(it).contains(constraint) }
            return FilterResults().apply { values = kept; count = kept.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Runs on the main thread and replaces shown as a whole, leaving allData as it was.
            shown = results.values as List<EMMessage>
            notifyDataSetChanged()
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
