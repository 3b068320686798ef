/*
 * Shows a schedule's activity log as a vertical list. Each row joins the acting participant's real
 * name to a phrase for the logged action and shows the entry's time. The host hands over logs and
 * participants through setData, initView attaches the adapter, and refreshLog appends later
 * entries. The adapter and its view holder are inner classes that read dataList and
 * participantList directly. Every bound row must find its userId among the participants.
 */
package com.hyphenate.officeautomation.fragment

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ScheduleLog
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ScheduleLogFragment : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Rows in display order: the adapter's item count and positions index straight into this list.
     */
    private val dataList = mutableListOf<ScheduleLog>()
    private val participantList: MutableList<ScheduleReceiver> = mutableListOf()
    /**
     * Replaces the logs but appends the participants to any already held, so after repeated calls
     * the earliest participant with a given userId is the one bind finds. No adapter notification
     * is sent here, so visible rows change only on a later redraw or a refreshLog.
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
        recyclerView.adapter = ScheduleLogAdapter()
    }

    /**
     * Must run after initView, since recyclerView is lateinit and the adapter is read with !!. The
     * entry is added last and the whole list is rebound.
     */
    fun refreshLog(log: ScheduleLog){
        dataList.add(log)
        recyclerView.adapter!!.notifyDataSetChanged()
    }

    /**
     * This layout must contain a RecyclerView with id rv, which initView looks up.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_search_all
    }

    inner class ScheduleLogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.schedule_log_layout, parent, false)
            return ScheduleLogViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is ScheduleLogViewHolder){
                holder.bind(dataList[position])
            }
        }

        // Turns a log key into a readable line; unknown keys are shown as they are
        fun getContent(content: String, participant: ScheduleReceiver): String{
            // The four schedule keys must match exactly, while each task key may appear anywhere
            // in the string, so "x_close_task" still gets the close phrase. Checks run top to
            // bottom and the first hit returns.
            if (content == "schedule_created") {
                return participant.user.realName + "创建了日程"
            }
            if (content == "schedule_accepted") {
                return participant.user.realName + "接受了日程"
            }
            if (content == "schedule_refused") {
                return participant.user.realName + "拒绝了日程"
            }
            if (content == "schedule_modified") {
                return participant.user.realName + "更新了日程"
            }
            if (content.contains("create_task")) {
                return participant.user.realName + "创建了任务"
            }
            if (content.contains("modify_task")) {
                return participant.user.realName + "更新了任务的"
            }
            if (content.contains("tag_task_finish")) {
                return participant.user.realName + "将任务标记完成"
            }
            if (content.contains("tag_task_unfinish")) {
                return participant.user.realName + "将任务标记未完成"
            }
            if (content.contains("open_task")) {
                return participant.user.realName + "打开了任务"
            }
            if (content.contains("close_task")) {
                return participant.user.realName + "关闭了任务"
            }
            return content
        }

        inner class ScheduleLogViewHolder(view: View): RecyclerView.ViewHolder(view){
            private val content = view.findViewById<TextView>(R.id.tv_log_content)
            private val time = view.findViewById<TextView>(R.id.tv_log_time)
            val view = view
            /**
             * Each holder owns its formatter, which uses the device's default locale and time
             * zone.
             */
            private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            fun bind(msgLog: ScheduleLog) {
                // first throws NoSuchElementException when no participant has the log's userId, so
                // every log passed in needs its author among the participants.
                val participant = participantList.first {
                    it.userId == msgLog.userId
                }
                content.text = getContent(msgLog.content, participant)
                // createTime is read as milliseconds since the epoch, as Date(Long) expects.
                time.text = simpleDateFormat.format(Date(msgLog.createTime))
            }
        }
    }
}
