/*
 * Shows the user's reserved meetings in a list, with entry points to create or join a meeting.
 * initView registers with MPEventBus and binds an adapter to meetingEntities. loadMore asks
 * FrtcClient for the meeting list with the session token, then parses the JSON reply on the UI
 * thread. It keeps only "reservation" items, replaces the list contents, sorts them by start time
 * (newest first) and notifies the adapter. A reload is triggered by the refresh icon, by an OK
 * result from the detail or create screen, by EventMeetingsRefresh and by the fragment becoming
 * visible again. onDestroyView undoes the bus registration and closes a dialog that is still
 * showing.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.easemob.sqt.FrtcClient
import com.hyphenate.easeui.token.TokenManager
import com.hyphenate.eventbus.MPEventBus
import com.hyphenate.eventbus.Subscribe
import com.hyphenate.eventbus.ThreadMode
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.events.frtc.EventMeetingsRefresh
import com.hyphenate.mp.meeting.AppointmentMeeting
import com.hyphenate.mp.meeting.JoinMeetingActivity
import com.hyphenate.mp.meeting.MeetingDetailActivity
import com.hyphenate.mp.meeting.MeetingListAdapter
import com.hyphenate.mp.meeting.entity.MeetingEntity
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.util.DensityUtil
import com.hyphenate.officeautomation.utils.MyToast
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration

import org.json.JSONObject

class HomeMeetingFragment : BaseFragment() {
    private lateinit var layoutStartConf: LinearLayout
    private lateinit var layoutJoinConf: LinearLayout
    private lateinit var mIvRefresh: View
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Created in initView and shown for the length of each loadMore request.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * This is the same instance handed to the adapter; loadMore edits it in place with clear and
     * addAll and never reassigns it.
     */
    private var meetingEntities: MutableList<MeetingEntity> = ArrayList()
    private lateinit var mAdapter: MeetingListAdapter

    override fun getLayout(): Int = R.layout.fragment_home_meeting

    override fun initView(view: View) {
        // Paired with the unregister call in onDestroyView, so events arrive only while the view
        // exists.
        MPEventBus.getDefault().register(this)
        layoutStartConf = view.findViewById(R.id.ll_meeting_create)
        layoutJoinConf = view.findViewById(R.id.ll_meeting_join)
        layoutStartConf.setOnClickListener(this)
        layoutJoinConf.setOnClickListener(this)
        mIvRefresh = view.findViewById(R.id.iv_refresh)
        mIvRefresh.setOnClickListener(this)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        progressDialog = ProgressDialog(context)
        progressDialog!!.setMessage("加载中...")
        val linearLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        mAdapter = MeetingListAdapter(context, meetingEntities)
        mAdapter.bindToRecyclerView(mRecyclerView)
        // The layout-id overload inflates against the bound RecyclerView, so it comes after
        // bindToRecyclerView; the view appears while meetingEntities is empty.
        mAdapter.setEmptyView(R.layout.layout_empty_data)
        mRecyclerView.adapter = mAdapter
        val itemDecoration = SimpleDividerItemDecoration(context,
            ContextCompat.getDrawable(activity as Context,
                R.color.meetings_divider_color),
            DensityUtil.dip2px(context, 0.5f))
        mRecyclerView.addItemDecoration(itemDecoration)

        // set listener
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val item = adapter!!.getItem(position)
                if (item != null) {
                    val intent = Intent(context, MeetingDetailActivity::class.java)
                    // REQUEST_CODE_ITEM lets onActivityResult reload the list when the detail
                    // screen returns RESULT_OK.
                    startActivityForResult(
                        intent.putExtra(
                            "item",
                            item as MeetingEntity
                        ), REQUEST_CODE_ITEM
                    )
                }
            }
        })

        // Paging is off because loadMore replaces the whole list rather than appending a page.
        mAdapter.setEnableLoadMore(false)
    }

    override fun innerClick(id: Int) {
        if (id == layoutStartConf.id) {
            startActivityForResult(
                Intent(activity, AppointmentMeeting::class.java),
                REQUEST_CODE_MEETING_CREATE
            )
        } else if (id == layoutJoinConf.id) {
            startActivity(Intent(activity, JoinMeetingActivity::class.java))
        } else if (id == mIvRefresh.id) {
            loadMore()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the detail or create screen triggers a reload; cancelled returns
        // leave the list as it is.
        if (resultCode == Activity.RESULT_OK
            && (requestCode == REQUEST_CODE_ITEM
                    || requestCode == REQUEST_CODE_MEETING_CREATE)
        ) {
            loadMore()
        }
    }

    private fun loadMore() {
        // When FrtcClient reports no support, the method returns before showing the dialog and the
        // list is left unchanged.
        if (!FrtcClient.getInstance().isSupport) return
        progressDialog?.show()
        FrtcClient.getInstance()
            .getMeetingList(
                TokenManager.getInstance().session,
                object : EMDataCallBack<String>() {
                    override fun onSuccess(value: String?) {
                        MPLog.d(TAG, "getMeetingList-value:$value")
                        // The callback's thread is not assumed, so dialog, list and adapter work
                        // moves to the UI thread; this needs a host activity.
                        getActivity()?.runOnUiThread {
                            progressDialog?.dismiss()
                            // Malformed JSON throws here and is only printed, so the previous list
                            // stays on screen.
                            try {
                                var jsonObject: JSONObject? = null
                                // A null reply leaves jsonObject and jsonArray null, so the block
                                // below is skipped and the list is not cleared.
                                if (value != null) jsonObject = JSONObject(value)
                                val mTotalPageNum = jsonObject?.optInt("total_page_num")
                                val mTotalSize = jsonObject?.optInt("total_size")
                                val jsonArray = jsonObject?.optJSONArray("meeting_schedules")
                                if (jsonArray != null) {
                                    val list: MutableList<MeetingEntity> = ArrayList()
                                    val length = jsonArray.length()
                                    for (i in 0 until length) {
                                        val itemObj = jsonArray.optJSONObject(i)
                                        // optString returns an empty string for missing keys and
                                        // optLong returns 0, so an incomplete item still becomes
                                        // an entity.
                                        val meetingNo = itemObj.optString("meeting_number")
                                        val name = itemObj.optString("meeting_name")
                                        val meetingType = itemObj.optString("meeting_type")
                                        val meetingPassword = itemObj.optString("meeting_password")
                                        val creatorName = itemObj.optString("owner_name")
                                        val creatorId = itemObj.optString("owner_id")
                                        val reservationId = itemObj.optString("reservation_id")
                                        val startTime = itemObj.optLong("schedule_start_time")
                                        val endTime = itemObj.optLong("schedule_end_time")
                                        val recurrenceType = itemObj.optString("recurrence_type")
                                        // Items of any other meeting_type are dropped; for
                                        // example, three items with one non-reservation type give
                                        // two entries.
                                        if ("reservation" == meetingType) {
                                            list.add(
                                                MeetingEntity(
                                                    meetingNo,
                                                    name,
                                                    meetingType,
                                                    meetingPassword,
                                                    creatorName,
                                                    creatorId,
                                                    reservationId,
                                                    startTime,
                                                    endTime,
                                                    recurrenceType
                                                )
                                            )
                                        }
                                    }
                                    // The list is cleared before refilling, so a reply with no
                                    // reservation items empties the list and shows the empty view.
                                    meetingEntities.clear()
                                    if (list.isNotEmpty()) {
                                        meetingEntities.addAll(list)
                                    }
                                    // With start times 100, 300 and 200 the sort gives 300, 200,
                                    // 100; a list of zero or one entry needs no sort.
                                    if (meetingEntities.size > 1) {
                                        // 以开始时间降序排列
                                        meetingEntities.sortByDescending { it.scheduleStartTime }
                                    }
                                    mAdapter.notifyDataSetChanged()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // On failure the dialog is closed and a network error toast is shown, but the
                    // current list is left as it is.
                    override fun onError(error: Int, errorMsg: String?) {
                        MPLog.e(TAG, "getMeetingList-error:$errorMsg")
                        getActivity()?.runOnUiThread {
                            progressDialog?.dismiss()
                            MyToast.showErrorToast("请求出错，请检查网络")
                        }
                    }
                })
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loadMore shows the dialog from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDoMeetingsRefresh(e: EventMeetingsRefresh) {
        loadMore()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        MPEventBus.getDefault().unregister(this)
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.dismiss()
        }
    }

    /**
     * Runs when a show or hide transaction changes this fragment's visibility; becoming visible
     * starts a reload.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            loadMore()
        }
    }

    companion object {
        val TAG = "HomeMeetingFragment"
        /**
         * Distinct codes let onActivityResult tell which launched screen returned.
         */
        val REQUEST_CODE_ITEM = 0x1
        val REQUEST_CODE_MEETING_CREATE = 0x2
    }
}
