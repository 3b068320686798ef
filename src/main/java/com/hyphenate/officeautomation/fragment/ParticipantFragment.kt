/*
 * Shows the task participants passed in the fragment arguments, and for permission levels 1 and 3
 * lets the viewer flip each participant's finished status. newInstance packs the list and
 * permission into a Bundle. initView copies them into dataList and attaches the inner adapter,
 * whose view holders bind names and the toggle label. A click calls creatorMarkStatus, which sends
 * the new status to the server. On an OK reply it stores the returned status in the entry, passes
 * the entry to the hosting ParticipantActivity through latestData, and drops it from this list.
 */
package com.hyphenate.officeautomation.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ScheduleReceiver
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.ParticipantActivity
import org.json.JSONObject

class ParticipantFragment : BaseFragment() {
    /**
     * This is the fragment's own copy of the participants and the adapter's only data source.
     * Entries leave it after a successful toggle and join it through refreshData.
     */
    private lateinit var dataList: MutableList<ScheduleReceiver>
    private lateinit var recyclerView: RecyclerView
    /**
     * This is the permission level from the arguments; in bind, only 1 and 3 show the mark label
     * and attach its click handler.
     */
    private var taskPermission: Int = 0
    override fun getLayout(): Int {
        return R.layout.fragment_search_all
    }

    override fun initView(view: View) {
        super.initView(view)
        recyclerView = view.findViewById(R.id.rv)
        // Both arguments are read with !!, so the fragment must carry the arguments that
        // newInstance sets before its view is built.
        val list = arguments!!.get("receiver")
        taskPermission = arguments!!.getInt("taskPermission")
        // Copying into a new list means the removals and additions made here leave the ArrayList
        // stored in the arguments unchanged.
        dataList = mutableListOf()
        dataList.addAll(list as ArrayList<out ScheduleReceiver>)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.setBackgroundColor(recyclerView.resources.getColor(R.color.white))
        val adapter = ParticipantStatusAdapter()
        recyclerView.adapter = adapter
    }

    companion object {
        fun newInstance(list: List<ScheduleReceiver>, taskPermission: Int): ParticipantFragment {
            val args = Bundle()
            // The cast requires the caller to pass an ArrayList; any other List implementation
            // throws ClassCastException here.
            args.putParcelableArrayList("receiver", list as ArrayList<ScheduleReceiver>?)
            args.putInt("taskPermission", taskPermission)
            val fragment = ParticipantFragment()
            fragment.arguments = args
            return fragment
        }
    }

    inner class ParticipantStatusAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = layoutInflater.inflate(R.layout.item_participant_status, parent, false)
            return ParticipantStatusViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as ParticipantStatusViewHolder).bind(dataList[position])
        }

        inner class ParticipantStatusViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            private val avatar: ImageView = view.findViewById(R.id.iv_avatar)
            private val name: TextView = view.findViewById(R.id.tv_name)
            private val mark: TextView = view.findViewById(R.id.tv_mark)

            fun bind(entity: ScheduleReceiver) {
                name.text = entity.user.realName
                // The label names the action a click will take: status 0 reads 标记已完成 and every
                // other status reads 标记未完成.
                if (taskPermission == 1 || taskPermission == 3) {
                    mark.visibility = View.VISIBLE
                    if (entity.status == 0) {
                        mark.text = "标记已完成"
                    } else {
                        mark.text = "标记未完成"
                    }
                    // The status sent is the opposite of the current one: 0 sends 1, and any other
                    // value, such as 1 or 2, sends 0.
                    mark.setOnClickListener {
                        if (entity.status == 0) {
                            creatorMarkStatus(entity.userId, entity.taskId, 1, entity)
                        } else {
                            creatorMarkStatus(entity.userId, entity.taskId, 0, entity)
                        }
                    }
                }
            }

        }

    }

    /**
     * This appends one entry and redraws the whole list. Both lateinit fields must already be set,
     * so initView has to run first.
     */
    fun refreshData(entity: ScheduleReceiver){
        dataList.add(entity)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    /**
     * Only userId goes in the JSON body; taskId and the target status are passed to the API call
     * as separate arguments.
     */
    fun creatorMarkStatus(userId: Int, taskId: Int, status: Int, entity: ScheduleReceiver) {
        val obj = JSONObject()
        obj.put("userId", userId)
        EMAPIManager.getInstance().creatorMarkFinishedStatus(taskId, status, obj.toString(), object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val jsonObject = JSONObject(value)
                // A reply whose status is not OK is ignored, so the label and the list stay as
                // they were.
                if (jsonObject.getString("status") == "OK") {
                    val item = jsonObject.getJSONObject("entity")
                    // The status comes from the server's entity, not the requested value. It is
                    // written before the activity check, so the object changes even when the
                    // fragment is detached.
                    entity.status = item.getInt("status")
                    val act = activity ?: return
                    // On the UI thread the activity receives the updated entry first; only then is
                    // the entry removed here and the list redrawn.
                    act.runOnUiThread {
                        (act as ParticipantActivity).latestData(entity)
                        dataList.remove(entity)
                        recyclerView.adapter!!.notifyDataSetChanged()
                    }

                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                // If the fragment is detached, the error message is dropped rather than shown.
                val act = activity ?: return
                act.runOnUiThread {
                    Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
