/*
 * Shows tasks in a RecyclerView and lets the user switch between five task lists from a dropdown
 * popup anchored to a status label. Each popup choice sets flag, fetches its list through
 * EMAPIManager, and then works on the UI thread: it replaces or merges dataList, sorts it by
 * deadTime newest first and tells TaskAdapter to redraw. TaskAdapter reads dataList directly, so
 * every change to that list is followed by notifyDataSetChanged. Tapping a row opens
 * TaskDetailsActivity with request code 2000, and onActivityResult refetches or prunes the list
 * from its result. Ticking a row's checkbox sends a status change and drops the row once the
 * server answers OK.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.hyphenate.chat.EMClient
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.BaseResponse
import com.hyphenate.officeautomation.domain.ScheduleBaseDetailEntity
import com.hyphenate.officeautomation.domain.ScheduleBaseDetailResponse
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.TaskDetailsActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TaskFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var taskStatus: TextView

    /**
     * Created in initView, which also looks up the five filter labels inside its inflated content
     * view, so those lateinit fields exist only after initView has run.
     */
    private var popupWindow: PopupWindow? = null
    private lateinit var tvUnFinished: TextView
    private lateinit var tvFinished: TextView
    private lateinit var tvCopyTome: TextView
    private lateinit var tvMy: TextView
    private lateinit var tvReceive: TextView

    /**
     * Backing list for TaskAdapter, shared by every fetch and status callback. It is changed only
     * on the main thread, either in onActivityResult or inside runOnUiThread blocks, and each
     * change is followed by notifyDataSetChanged.
     */
    private var dataList = mutableListOf<ScheduleBaseDetailEntity>()
    /**
     * Set on each popup choice before its request; a list reply is shown only while its filter is
     * chosen. onActivityResult reloads only for 0, 1 and 3, so lists 2 and 4 keep their current rows
     * when a details screen returns RESULT_OK.
     */
    private var flag = 0 //0：未完成，1：已完成，2：抄送我的，3：我创建的，4：我收到的

    override fun getLayout(): Int {
        return R.layout.fragment_task
    }

    /**
     * Wires the views and builds the filter popup. It then starts the first load with (0, 0),
     * which takes the replace branch of getReceiveTaskList while flag still holds its initial 0.
     */
    override fun initView(view: View) {
        super.initView(view)
        recyclerView = view.findViewById(R.id.recylerview)
        taskStatus = view.findViewById(R.id.tv_task_status)

        popupWindow = PopupWindow(activity)
        popupWindow?.apply {
            contentView = layoutInflater.inflate(R.layout.pop_task, null, false)
            // Gives the popup a background. Together with isFocusable and isOutsideTouchable, this
            // lets a tap outside the popup or the back key dismiss it.
            setBackgroundDrawable(BitmapDrawable())
            isFocusable = true
            isOutsideTouchable = true

            tvUnFinished = contentView.findViewById(R.id.tv_un_finished)
            tvFinished = contentView.findViewById(R.id.tv_finished)
            tvCopyTome = contentView.findViewById(R.id.tv_copy_to_me)
            tvMy = contentView.findViewById(R.id.tv_my)
            tvReceive = contentView.findViewById(R.id.tv_receive)
        }


        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = TaskAdapter()
        getReceiveTaskList(0, 0)

        taskStatus.setOnClickListener {
            // Opens the popup under the status label, shifted left by the dp_10 dimension.
            popupWindow!!.showAsDropDown(
                it,
                -resources.getDimensionPixelSize(R.dimen.dp_10),
                0
            )
        }

        // Each label sets flag before starting its request, because the request captures flag as
        // the filter its reply belongs to. The popup is then closed and the label text changed to
        // the chosen filter.
        tvUnFinished.setOnClickListener {
            flag = 0
            getReceiveTaskList(0, 0)
            popupWindow!!.dismiss()
            taskStatus.text = "未完成"
        }

        tvFinished.setOnClickListener {
            flag = 1
            // Starts the three-step chain (1, 0), then (0, 1), then (1, 1) in getReceiveTaskList
            // rather than a single fetch.
            getReceiveTaskList(1, 0)
            popupWindow!!.dismiss()
            taskStatus.text = "已完成"
        }

        tvCopyTome.setOnClickListener {
            flag = 2
            getCcTaskList()
            popupWindow!!.dismiss()
            taskStatus.text = "抄送我的"
        }

        tvMy.setOnClickListener {
            flag = 3
            getCreateTaskList()
            popupWindow!!.dismiss()
            taskStatus.text = "我创建的"
        }

        tvReceive.setOnClickListener{
            flag = 4
            // Unlike the other filters, this list leaves out tasks created by the current user;
            // see getMyTaskList.
            getMyTaskList()
            popupWindow!!.dismiss()
            taskStatus.text = "我收到的"
        }
    }

    /**
     * Handles the return from TaskDetailsActivity, which a row tap starts with request code 2000.
     * RESULT_OK refetches the list for the current flag. The code -1000 instead removes the task
     * locally by its taskId extra, without a request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result can arrive after the fragment has lost its activity; in that case nothing is
        // refetched or removed.
        if (activity == null) {
            return
        }
        if (requestCode == 2000) {
            if (resultCode == Activity.RESULT_OK) {
                when(flag) {
                    0 -> {
                        getReceiveTaskList(0, 0)
                    }
                    1 -> {
                        getReceiveTaskList(1, 0)
                    }
                    3 -> {
                        getCreateTaskList()
                    }
                }
            } else if (resultCode == -1000) {
                // With no result Intent, taskId is null and removeAll matches nothing. An Intent
                // without the extra yields -1, so only rows whose id is -1 would go.
                val taskId = data?.getIntExtra("taskId", -1)
                dataList.removeAll {
                    val id = it.id
                    taskId != null && id == taskId
                }
                recyclerView.adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The pair (status, isClosed) chooses both the request and how its reply is merged into
     * dataList. asked pins the flag current at call time; a chained call made from inside the
     * callback runs after the asked == flag check, so it carries the same filter.
     */
    private fun getReceiveTaskList(status: Int, isClosed: Int) {
        //status 0 未完成 1已完成
        //isClosed 是否支持显示已关闭任务数据 0 不显示
        val asked = flag
        EMAPIManager.getInstance().getReceiveTaskList(
            status,
            isClosed,
            object : EMDataCallBack<String>() {
                override fun onSuccess(value: String?) {
                    // The reply is first read as BaseResponse, so an "ERROR" status returns before
                    // the body is read as a ScheduleBaseDetailResponse.
                    val base = Gson().fromJson(value, BaseResponse::class.java)
                    if (base.status == "ERROR") {
                        return
                    }
                    val response = Gson().fromJson(value, ScheduleBaseDetailResponse::class.java)
                    // Only the (1, 0) request clears the list. The (0, 1) and (1, 1) requests
                    // append to it, and each request issues the next one from its own callback, so
                    // the order is fixed. Any other pair, such as the initial (0, 0), replaces the
                    // list.
                    // Network callbacks are not assumed to run on the main thread, so the list is
                    // changed and the adapter notified through runOnUiThread.
                    activity?.runOnUiThread {
                    // A reply for a filter no longer chosen is dropped.
                    if (asked != flag) return@runOnUiThread
                    if (status == 1 && isClosed == 0) {
                        //走到这个分支的时候，说明是第一次请求数据,更新已完成的条目，重新调用一次方法更新未完成条目
                        dataList.clear()
                        dataList.addAll(response.entities)
                        // This call is made only after the (1, 0) reply has filled the list, so
                        // the chain's requests never overlap for one filter.
                        getReceiveTaskList(0, 1)
                    } else if (status == 0 && isClosed == 1) {
                        //这是第二次请求，也就是将未完成的也加入，但是加入之前必须判断一下list中已经包含了刚刚请求回来的已完成的条目，所以需要进行过滤
                        dataList.addAll(response.entities)
                        //过滤操作
                        val filterList = dataList.distinct()
                        // distinct() keeps the first of each group of entries equal under
                        // ScheduleBaseDetailEntity.equals. For example, A, B plus a reply of B, C
                        // gives A, B, B, C, which then becomes A, B, C.
                        dataList.clear()
                        dataList.addAll(filterList)
                        //将已关闭的已完成任务显示
                        getReceiveTaskList(1, 1)
                    } else if (status == 1 && isClosed == 1) {
                        //从上面过来的，所以这一次处理已经关闭的任务
                        //当前list中已经有未完成和已完成的数据，需要将已关闭的已完成数据加入，且需要过滤已经加入的条目
                        dataList.addAll(response.entities)
                        //过滤操作
                        val filterList = dataList.distinct()
                        dataList.clear()
                        dataList.addAll(filterList)
                    } else {
                        dataList.clear()
                        dataList.addAll(response.entities)
                    }

                    // The sort runs after every step, so each partial result of the chain is
                    // redrawn in order before the next reply arrives. sortByDescending is stable,
                    // so tasks with equal deadTime keep their merge order.
                    if (dataList.size > 1) {
                        //sortBy默认是升序排列，我们需要做出判断
                        dataList.sortByDescending { it.deadTime }
                    }
                        recyclerView.adapter!!.notifyDataSetChanged()
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    // A failed request is only printed; dataList and the shown rows keep their
                    // previous content.
                    println("task list error:" + errorMsg)
                }
            })
    }

    /**
     * Fetches the list for flag 3. The reply replaces dataList completely, and a failure leaves
     * the current rows in place.
     */
    private fun getCreateTaskList() {
        val asked = flag
        EMAPIManager.getInstance().getCreateTaskList(0, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val response = Gson().fromJson(value, ScheduleBaseDetailResponse::class.java)
                // An "ERROR" reply carries no entities and leaves dataList untouched.
                if (response.status == "ERROR") return
                activity?.runOnUiThread {
                if (asked != flag) return@runOnUiThread
                dataList.clear()
                dataList.addAll(response.entities)
                if (dataList.size > 1) {
                    //sortBy默认是升序排列，我们需要做出判断
                    dataList.sortByDescending { it.deadTime }
                }
                    recyclerView.adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {

            }

        })
    }

    /**
     * Fetches the list for flag 2 in the same way as getCreateTaskList: a full replacement, sorted
     * by deadTime newest first.
     */
    private fun getCcTaskList() {
        val asked = flag
        EMAPIManager.getInstance().getCcTaskList(0, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val response = Gson().fromJson(value, ScheduleBaseDetailResponse::class.java)
                // An "ERROR" reply carries no entities and leaves dataList untouched.
                if (response.status == "ERROR") return
                activity?.runOnUiThread {
                if (asked != flag) return@runOnUiThread
                dataList.clear()
                dataList.addAll(response.entities)
                if (dataList.size > 1) {
                    //sortBy默认是升序排列，我们需要做出判断
                    dataList.sortByDescending { it.deadTime }
                }
                    recyclerView.adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {

            }

        })
    }

    /**
     * Fetches the list for flag 4. It takes no argument and, unlike the other fetches, filters the
     * reply before showing it.
     */
    private fun getMyTaskList() {
        val asked = flag
        EMAPIManager.getInstance().getMyTaskList(object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val response = Gson().fromJson(value, ScheduleBaseDetailResponse::class.java)
                // An "ERROR" reply carries no entities and leaves dataList untouched.
                if (response.status == "ERROR") return
                activity?.runOnUiThread {
                if (asked != flag) return@runOnUiThread
                dataList.clear()
                // Rows whose creator's imUsername equals the logged-in EMClient user are dropped,
                // so this list holds only tasks created by other users.
                dataList.addAll(response.entities.filter {
                    it.user.imUsername != EMClient.getInstance().currentUser
                })
                if (dataList.size > 1) {
                    //sortBy默认是升序排列，我们需要做出判断
                    dataList.sortByDescending { it.deadTime }
                }
                    recyclerView.adapter!!.notifyDataSetChanged()
                }
            }

            override fun onError(error: Int, errorMsg: String?) {

            }

        })
    }

    /**
     * An inner class, so it reads the fragment's current dataList on every call. Its item count
     * and rows follow the list only after notifyDataSetChanged.
     */
    inner class TaskAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            val holder = TaskViewHolder(
                layoutInflater.inflate(
                    R.layout.task_item,
                    parent,
                    false
                )
            )
            return holder
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates TaskViewHolder, so this cast holds for every
            // position.
            val taskViewHolder = holder as TaskViewHolder
            taskViewHolder.bind(dataList[position])
        }

        /**
         * Holders are reused across positions, so bind sets each view and listener again for the
         * task it is given.
         */
        inner class TaskViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
            val checkDone: CheckBox = view.findViewById(R.id.cb_task_done)
            private val taskTitle: TextView = view.findViewById(R.id.tv_task_title)
            private val taskDeadLine: TextView = view.findViewById(R.id.tv_task_deadline)
            private val taskAuthor: TextView = view.findViewById(R.id.tv_task_author)
            private val taskExpire: TextView = view.findViewById(R.id.tv_task_expire)

            fun bind(entity: ScheduleBaseDetailEntity) {
                taskTitle.text = entity.title
                // A new formatter is made per bind. deadTime and createTime are handed to Date, so
                // they are read as epoch milliseconds.
                val simpleDateFormat = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
                taskDeadLine.text = "${simpleDateFormat.format(Date(entity.deadTime))} 截止"
                // A task counts as overdue once the clock passes deadTime; for example, deadTime =
                // now - 1 ms shows the overdue label. The else branch clears any label a reused
                // holder still carries.
                if (System.currentTimeMillis() > entity.deadTime) {
                    //任务已超时
                    taskExpire.text = "任务已超时"
                } else {
                    taskExpire.text = ""
                }
                taskAuthor.text = "${entity.user.realName}于 ${
                    simpleDateFormat.format(
                        Date(
                            entity.createTime
                        )
                    )
                } 创建"

                // This calls the fragment's startActivityForResult, so the result comes back to
                // onActivityResult with request code 2000 and the row's id in taskId.
                view.setOnClickListener {
                    startActivityForResult(
                        Intent(context, TaskDetailsActivity::class.java).putExtra(
                            "taskId",
                            entity.id
                        ), 2000
                    )
                }
                // Reset to bold on each bind so a reused holder does not keep strike-through from
                // a finished task. Status 1 below replaces these flags with strike-through alone.
                taskTitle.paint.flags = Paint.FAKE_BOLD_TEXT_FLAG
                // Without a taskReceiver the box is shown unticked and not clickable, and bind
                // returns before any click listener is attached.
                if (entity.taskReceiver == null) {
                    checkDone.isClickable = false
                    checkDone.isChecked = false
                    return
                }

                when (entity.taskReceiver.status) {
                    0 -> {
                        checkDone.isChecked = false
                    }
                    1 -> {
                        taskTitle.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        taskTitle.invalidate()
                        checkDone.isChecked = true
                    }
                }
                // A CheckBox flips its own checked state before this listener runs. The new status
                // therefore comes from entity.taskReceiver.status, not from the box: 0 becomes 1,
                // and any other value becomes 0. Setting this listener also makes the box
                // clickable again on a holder last bound to a task without a receiver.
                checkDone.setOnClickListener {
                    val status =
                        if (entity.taskReceiver.status == 0) {
                            1
                        } else {
                            0
                        }
                    if (status == 1) {
                        val imUsername = entity.user.imUsername
                        // When the current user created the task, the creator path marks it and
                        // then closes or reopens it. Any other user only sends the receiver mark.
                        if (imUsername == EMClient.getInstance().currentUser) {
                            //自己创建的
                            creatorMarkFinishedStatus(entity, entity.id, status, entity.userId)
                        } else {
                            receiverMarkStatus(entity, entity.id, status, entity.userId)
                        }
                    } else {
                        // Undoes the click's own untick while the confirm dialog is open. The box
                        // is unticked only after the user confirms, and cancelling leaves it
                        // ticked.
                        checkDone.isChecked = true
                        XPopup.Builder(context)
                            .asConfirm(
                                "标记为未完成", "此任务已完成，确认将其标为未完成吗？",
                                OnConfirmListener {
                                    val imUsername = entity.user.imUsername
                                    if (imUsername == EMClient.getInstance().currentUser) {
                                        //自己创建的
                                        creatorMarkFinishedStatus(
                                            entity,
                                            entity.id,
                                            status,
                                            entity.userId
                                        )
                                    } else {
                                        receiverMarkStatus(entity, entity.id, status, entity.userId)
                                    }
                                    checkDone.isChecked = false
                                }).show()
                    }

                }
            }
        }

        /**
         * Sends the new status with a JSON body that holds userId. On an "OK" reply the row is
         * removed from dataList, matched by equals, on the UI thread. An error shows errorMsg as a
         * toast, and any other status changes nothing.
         */
        private fun receiverMarkStatus(
            entity: ScheduleBaseDetailEntity,
            task1Id: Int,
            status: Int,
            userId: Int,
        ) {
            val obj = JSONObject()
            obj.put("userId", userId)
            EMAPIManager.getInstance().receiverMarkFinishedStatus(
                task1Id,
                status,
                obj.toString(),
                object : EMDataCallBack<String>() {
                    override fun onSuccess(value: String?) {
                        val jsonObj = JSONObject(value)
                        if (jsonObj.getString("status") == "OK") {
                            activity?.runOnUiThread {
                                dataList.remove(entity)
                                recyclerView.adapter!!.notifyDataSetChanged()
                            }
                        }
                    }

                    override fun onError(error: Int, errorMsg: String) {
                        activity?.runOnUiThread {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }

        /**
         * Makes two requests in a row: first the mark, then, depending on entity.status in the
         * reply, closeTask for 1 or openTask for any other value. The row is removed only when
         * that second request answers OK.
         */
        private fun creatorMarkFinishedStatus(
            entity: ScheduleBaseDetailEntity,
            task1Id: Int,
            status: Int,
            userId: Int,
        ) {
            val obj = JSONObject()
            obj.put("userId", userId)
            EMAPIManager.getInstance().creatorMarkFinishedStatus(
                task1Id,
                status,
                obj.toString(),
                object : EMDataCallBack<String>() {
                    override fun onSuccess(value: String?) {
                        val jsonObj = JSONObject(value)
                        if (jsonObj.getString("status") == "OK") {
                            if (jsonObj.getJSONObject("entity").getInt("status") == 1) {
                                //创建者标记最终完成状态后，关闭任务
                                creatorCloseTask(entity, task1Id)
                            } else {
                                //创建者标记最终完成状态后，重启任务
                                creatorOpenTask(entity, task1Id)
                            }
                        }
                    }

                    override fun onError(error: Int, errorMsg: String?) {
                        activity?.runOnUiThread {
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                        }
                    }
                })
        }

        /**
         * Closes the task and removes its row on an "OK" reply. Any other reply status leaves the
         * row in place and shows no message.
         */
        private fun creatorCloseTask(entity: ScheduleBaseDetailEntity, task1Id: Int) {
            EMAPIManager.getInstance().closeTask(task1Id, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String?) {
                    val jsonObj = JSONObject(value)
                    if (jsonObj.getString("status") == "OK") {
                        activity?.runOnUiThread {
                            dataList.remove(entity)
                            recyclerView.adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String) {
                    activity?.runOnUiThread {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

        /**
         * Reopens the task and, like creatorCloseTask, removes its row only on an "OK" reply. An
         * error shows errorMsg as a toast.
         */
        private fun creatorOpenTask(entity: ScheduleBaseDetailEntity, task1Id: Int) {
            EMAPIManager.getInstance().openTask(task1Id, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String?) {
                    val jsonObj = JSONObject(value)
                    if (jsonObj.getString("status") == "OK") {
                        activity?.runOnUiThread {
                            dataList.remove(entity)
                            recyclerView.adapter!!.notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String) {
                    activity?.runOnUiThread {
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show()
                    }
                }
            })
        }

    }
}
