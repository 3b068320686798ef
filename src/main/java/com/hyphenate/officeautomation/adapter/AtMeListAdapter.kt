/*
 * Shows a RecyclerView list of messages that mention the user, with one row per AtMeListAdapter
 * entry from AtMeListEntity.Entity. setData replaces the backing list and redraws every row. The
 * holder's bind then parses the message's ext JSON to fill in the sender nick and avatar, an
 * optional group name for group chats, and a one-line preview. It also colours the preview by the
 * entry's status. Row taps go to the listener with the bound position.
 */
package com.hyphenate.officeautomation.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hyphenate.easeui.utils.AvatarUtils
import com.hyphenate.easeui.widget.AvatarImageView
import com.hyphenate.mp.utils.DateTimeUtil
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.AtMeListEntity
import com.hyphenate.officeautomation.domain.ExtUserType
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AtMeListAdapter : RecyclerView.Adapter<AtMeListAdapter.AtMeListHolder>() {
    /**
     * Backing rows; it starts empty, so getItemCount returns 0 until setData is called.
     */
    private var mData: MutableList<AtMeListEntity.Entity> = mutableListOf()
    /**
     * Optional; while it is null, row clicks do nothing.
     */
    var listener: OnItemSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AtMeListHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.at_me_list_item, parent, false)
        return AtMeListHolder(view)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: AtMeListHolder, position: Int) {
        // All binding happens in the holder, which reads mData at this position itself.
        holder.bind(position)
    }
    /**
     * Declared inner so bind can read the adapter's mData and listener directly.
     */
    inner class AtMeListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private lateinit var ivAvatar:AvatarImageView
        private lateinit var tvContent:TextView
        private lateinit var tvTime:TextView
        private lateinit var tvUser:TextView
        private lateinit var tvFrom:TextView//群名称	

        /**
         * Looks up every view again on each bind and then fills them from mData[position].
         * Visibility, text and colour are set explicitly on every path, so a recycled holder does
         * not keep the previous row's values.
         */
        fun bind(position: Int){
            tvContent = itemView.findViewById(R.id.tv_content)
            tvTime = itemView.findViewById(R.id.tv_time)
            tvUser = itemView.findViewById(R.id.tv_user)
            ivAvatar = itemView.findViewById(R.id.iv_avatar)
            tvFrom = itemView.findViewById(R.id.tv_come_from)
            val item = mData[position]
            // Defaults to month/day, so a message from 7 March on an earlier day shows 03/07. When
            // DateTimeUtil.isSameDay accepts the timestamp, it is re-formatted as hour:minute,
            // such as 14:05.
            val sdf = SimpleDateFormat("MM/dd", Locale.ENGLISH)
            var time = sdf.format(Date(item.msgEntity.timestamp))
            if (DateTimeUtil.isSameDay(item.msgEntity.timestamp)) {
                val sdfTime = SimpleDateFormat("HH:mm", Locale.ENGLISH)
                time = sdfTime.format(Date(item.msgEntity.timestamp))
            }
            tvTime.text = time
            tvUser.text = item.msgEntity.fromId
            val dataExt = item.msgEntity.ext
            // ext is parsed once here and reused below for the sender, group, custom-message and
            // msgType lookups.
            val jsonObject = JSONObject(dataExt)
            // userType holds a nested JSON string that Gson maps to ExtUserType. Its nick replaces
            // the fromId set just above and is also passed to AvatarUtils for the avatar.
            val extUserType = Gson().fromJson(jsonObject.optString("userType"), ExtUserType::class.java)
            tvUser.text = extUserType.nick
            AvatarUtils.setAvatarContent(itemView.context , extUserType.nick, extUserType.avatar, ivAvatar)

            // Only group chats can show the origin line; every other chat type hides it.
            if (TextUtils.equals(item.msgEntity.chatType, "groupchat")) {
                val groupType = jsonObject.optString("groupType")
                // optString returns an empty string when groupType is absent, which hides the
                // line. Otherwise groupType is itself a JSON string, and its nick is shown after
                // the prefix.
                if (groupType.isNotEmpty()) {
                    val groupTypeValue = jsonObject.optString("groupType")
                    val groupTypeJsonObject = JSONObject(groupTypeValue)
                    tvFrom.text = "来自${groupTypeJsonObject.optString("nick")}"
                    tvFrom.visibility = View.VISIBLE
                } else {
                    tvFrom.visibility = View.GONE
                }
            } else {
                tvFrom.visibility = View.GONE
            }

            // The preview is chosen in three passes, each run only if the earlier ones left it
            // empty. The order is the custom message in extMsg, then ext's msgType, then the
            // message entity's own type.
            var content = ""
            //自定义消息
            val extMsg  = jsonObject.optString("extMsg")
            if (extMsg.isNotEmpty()) {
                val extMsgJson = JSONObject(extMsg)
                val extMsgType  = extMsgJson.optString("type")
                // A type that matches no branch leaves content empty, so the msgType pass decides
                // instead.
                when(extMsgType) {
                    "vote" -> {
                        // Vote rows show the label followed by the subject read from voteJson in
                        // ext.
                        content = "[投票]"
                        val voteJson  = jsonObject.optString("voteJson")
                        val voteJsonObject  = JSONObject(voteJson)
                        val subject = voteJsonObject.optString("subject")
                        content += subject
                    }
                    "burn_after_reading" -> {
                        content = "[阅后即焚]"
                    }
                    "people_card" -> {
                        content = "[名片]"
                        // The card's content field is another JSON string; its realName is
                        // appended to the label.
                        val cardContent  = extMsgJson.optString("content")
                        val cardContentJsonObject  = JSONObject(cardContent)
                        val name = cardContentJsonObject.optString("realName")
                        content += name
                    }
                }
            }
            if (content.isEmpty()) {
                //优先采用消息类型
                val msgType = jsonObject.optString("msgType")
                // Text shows the raw message body, and location appends addr to its label. The
                // other listed types show only a label, and an unmatched type leaves content
                // empty.
                when(msgType) {
                    "txt" -> {
                        content = item.msgEntity.msg
                    }
                    "image" -> {
                        content = "[图片]"
                    }
                    "voice" -> {
                        content = "[语音]"
                    }
                    "video" -> {
                        content = "[视频]"
                    }
                    "file" -> {
                        content = "[文件]"
                    }
                    "loc" -> {
                        content = "[位置]"
                        content += item.msgEntity.addr
                    }
                }
            }
            // Uses the same mapping as above, keyed on the message entity's own type for when ext
            // gives no usable msgType. If this also matches nothing, the preview stays blank.
            if (content.isEmpty()) {
                //采用message的type，如果ext中没有传吗会走到这里面
                when(item.msgEntity.type) {
                    "txt" -> {
                        content = item.msgEntity.msg
                    }
                    "image" -> {
                        content = "[图片]"
                    }
                    "voice" -> {
                        content = "[语音]"
                    }
                    "video" -> {
                        content = "[视频]"
                    }
                    "file" -> {
                        content = "[文件]"
                    }
                    "loc" -> {
                        content = "[位置]"
                        content += item.msgEntity.addr
                    }
                }
            }
            tvContent.text = content
            // Status 1 uses label_text_color, and any other value, including 0, uses black. Both
            // branches set a colour so recycled rows never keep the wrong one.
            if (item.status == 1) {
                tvContent.setTextColor(ContextCompat.getColor(itemView.context, R.color.label_text_color))
            }else {
                tvContent.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            }
            // The click reports the position captured when this row was bound.
            itemView.setOnClickListener {
                listener?.onItemClick(position)
            }


        }


    }

    interface OnItemSelectListener {
        fun onItemClick(position: Int)
    }

    /**
     * Stores the given list itself rather than a copy and redraws every row.
     */
    fun setData(mData: MutableList<AtMeListEntity.Entity>) {
        this.mData = mData
        notifyDataSetChanged()
    }
}
