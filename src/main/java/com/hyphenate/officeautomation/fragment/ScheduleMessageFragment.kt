/*
 * Lists a schedule's messages: each row shows the sender's real name, the message text as stored,
 * and its time. setData fills dataList and participantList, initView attaches
 * ScheduleMessageAdapter, and refreshMessage appends a message and redraws. The adapter and holder
 * are inner classes that read those two lists directly. A message whose sender is not among the
 * participants still binds, just with an empty name.
 */
package com.hyphenate.officeautomation.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ScheduleLog
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleMessageFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private val dataList = mutableListOf<ScheduleLog>()
    private val participantList: MutableList<ScheduleReceiver> = mutableListOf()
    /**
     * Logs are replaced while participants are appended to any earlier ones. Nothing tells the
     * adapter, so the rows on screen update only on a later redraw.
     */
    fun setData(list: List<ScheduleLog>, participants: List<ScheduleReceiver>){
        dataList.clear()
        dataList.addAll(list)
        participantList.addAll(participants)
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView = view.findViewById(R.id.rv)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = ScheduleMessageAdapter()
    }

    /**
     * Must follow initView, since recyclerView is lateinit and the adapter is read with !!. The
     * message goes last and every row is rebound.
     */
    fun refreshMessage(message: ScheduleLog){
        dataList.add(message)
        recyclerView.adapter!!.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        // This layout must hold a RecyclerView with id rv for initView to find.
        return R.layout.fragment_search_all
    }

    inner class ScheduleMessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.schedule_message_layout, parent, false)
            return ScheduleMessageViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is ScheduleMessageViewHolder){
                holder.bind(dataList[position])
            }
        }

        inner class ScheduleMessageViewHolder(view: View): RecyclerView.ViewHolder(view){
            private val avatar = view.findViewById<ImageView>(R.id.iv_message_avatar)
            private val name = view.findViewById<TextView>(R.id.tv_message_name)
            private val content = view.findViewById<TextView>(R.id.tv_message_content)
            private val time = view.findViewById<TextView>(R.id.tv_message_time)
            val view = view
            private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            fun bind(msgLog: ScheduleLog) {
                // The first receiver with a matching userId wins. With no match, name is left
                // empty.
                name.text = ""
                for (receiver in participantList) {
                    if(receiver.userId == msgLog.userId){
                        name.text = receiver.user.realName
                        break
                    }
                }
                // The text is shown exactly as stored, without the key-to-phrase mapping the log
                // list applies.
                content.text = msgLog.content
                // createTime is taken as epoch milliseconds and formatted by the holder's own
                // formatter in the default locale and time zone.
                time.text = simpleDateFormat.format(Date(msgLog.createTime))
            }
        }
    }
}
