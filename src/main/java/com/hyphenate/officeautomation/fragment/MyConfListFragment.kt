/*
 * Shows a paged list of conferences of one type, fetched twenty at a time, and opens a detail
 * screen when a row is tapped. Loads start from initData, from swipe-to-refresh and from a
 * RESULT_OK return of the detail screen, all at page 0, and from scrolling to the last row, which
 * loads the next page. Each JSON reply is parsed in the callback, then the list, adapter, dialog
 * and spinner are updated on the UI thread. page, isLastPage, dataList and dialog are shared by
 * the scroll listener, request(), loadFailed() and the adapter, and initView must run before
 * request() because request() reads the refresh layout.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.domain.ConferenceListEntity
import com.hyphenate.officeautomation.domain.ConferenceListResponse
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.MyConfDetailActivity

import java.text.SimpleDateFormat
import java.util.Date

class MyConfListFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Read from the "type" argument in initView and passed unchanged to every getConferenceList
     * call.
     */
    private var type = 0
    private lateinit var dataList: MutableList<ConferenceListEntity>

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var dialog: ProgressDialog? = null

    /**
     * Zero-based page index sent with each request; page 0 replaces the rows, higher pages append
     * to them.
     */
    var page = 0
    private var size = 20
    var isLastPage = false
    /**
     * Updated on every scroll callback and read when scrolling stops to tell whether the end of
     * the list is showing.
     */
    private var lastVisibleItem = 0

    companion object {
        val TAG = "MyConfListFragment"
        val INTENT_REQUEST_CODE_DETAIL = 3000

        /**
         * initView reads the "type" argument with !!, so the fragment needs the arguments that
         * this method sets.
         */
        fun newInstance(type: Int): MyConfListFragment {
            val bundle = Bundle()
            bundle.putInt("type", type)
            val fragment = MyConfListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View) {

        type = arguments!!.getInt("type")
        recyclerView = view.findViewById(R.id.recylerview)
        swipeRefreshLayout = view.findViewById(R.id.swipe_layout)

        dataList = ArrayList<ConferenceListEntity>()

        //recyclerview
        recyclerView.run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    activity,
                    DividerItemDecoration.VERTICAL
                )
            )
            adapter = StartedConfAdapter()
            //滑动最后一个item，自动加载
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Loads more only when no refresh is running, scrolling has stopped, the last
                    // row is visible and the server has not marked the last page. With 20 rows and
                    // lastVisibleItem 19, 19 + 1 == 20, so page goes from 0 to 1.
                    if (!swipeRefreshLayout.isRefreshing &&
                        newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == recyclerView.adapter!!.itemCount &&
                        !isLastPage
                    ) {
                        // page is raised before the request, and loadFailed lowers it again if
                        // that page fails.
                        page++
                        request()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager: LinearLayoutManager? =
                        recyclerView.layoutManager as LinearLayoutManager?
                    lastVisibleItem = layoutManager!!.findLastVisibleItemPosition()
                }
            })
        }

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.theme_color))
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT)
        swipeRefreshLayout.setDistanceToTriggerSync(300)
        swipeRefreshLayout.setOnRefreshListener {
            // Starting again at page 0 makes the success handler clear the old rows before adding
            // new ones.
            page = 0
            request()
        }
    }


    override fun initData() {
        request()
    }

    fun request() {
        // During pull-to-refresh the layout's own spinner shows progress, so the cancelable modal
        // dialog is only shown for the other loads.
        if (!swipeRefreshLayout.isRefreshing) {
            dialog = ProgressDialog.show(activity, "", "正在加载,请稍后...", false, true)
        }

        EMAPIManager.getInstance()
            .getConferenceList(type, page, size, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String?) {
                    // Parsing runs on the callback's thread, and only the view updates below are
                    // posted to the UI thread.
                    val response = Gson().fromJson(value, ConferenceListResponse::class.java)
                    if (response.status == "OK") {
                        val entities = response.entities
                        // If the fragment has no activity, this block is skipped and neither the
                        // list nor the adapter changes.
                        activity?.runOnUiThread {
                            dataList.apply {
                                if (page == 0) {
                                    dataList.clear()
                                }
                                addAll(entities)
                            }
                            dialog?.dismiss()
                            recyclerView.adapter!!.notifyDataSetChanged()
                            swipeRefreshLayout.isRefreshing = false
                        }
                        if (page == response.totalElements) {
                            page = 0
                        }
                        // Once the server reports the last page, the scroll listener stops asking
                        // for more until a reload at page 0 sets this again.
                        isLastPage = response.last
                    } else {
                        activity?.runOnUiThread { loadFailed() }
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    activity?.runOnUiThread { loadFailed() }
                }

            })

    }

    /** A page that did not load is asked again on the next scroll; the dialog and spinner stop. */
    private fun loadFailed() {
        // page never goes below 0. A failed page 2 leaves page at 1, so the next scroll to the end
        // asks for page 2 again.
        if (page > 0) {
            page--
        }
        dialog?.dismiss()
        swipeRefreshLayout.isRefreshing = false
        Toast.makeText(
            activity,
            "获取会议列表失败",
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the detail screen, started with this request code, reloads
        // from page 0.
        if (resultCode == Activity.RESULT_OK && requestCode == INTENT_REQUEST_CODE_DETAIL) {
            page = 0
            request()
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_my_conf_list
    }

    /**
     * Reads dataList directly and reports its size as the item count, so each load must call
     * notifyDataSetChanged to show new rows.
     */
    inner class StartedConfAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view = layoutInflater.inflate(
                R.layout.started_conf_item,
                parent, false
            )
            return StartedViewHolder(view)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Each bind sets a new click listener that captures this position's entity, which replaces
         * the listener of the previous entity on a recycled holder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val entity = dataList[position]
            (holder as StartedViewHolder).bind(entity)

            MPLog.e(TAG, "selected entity: $entity")
            holder.itemView.setOnClickListener {
                // Passes the row's id, conferenceId and password with isRegion false. The request
                // code is matched in onActivityResult.
                startActivityForResult(
                    Intent(activity, MyConfDetailActivity::class.java)
                        .putExtra("isRegion", false)
                        .putExtra("confId", entity.id)
                        .putExtra("conferenceId", entity.conferenceId)
                        .putExtra("conferencePassword", entity.conferencePassword),
                    INTENT_REQUEST_CODE_DETAIL
                )
            }
        }

        inner class StartedViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
            private var name: TextView = view.findViewById(R.id.tv_conf_name)
            private var time: TextView = view.findViewById(R.id.tv_conf_time)
            private var state: TextView = view.findViewById(R.id.tv_conf_state)
            /**
             * Each holder has its own formatter that shows month-day hour:minute in the default
             * time zone. lastUpdateTime is passed to Date(long), which reads it as epoch
             * milliseconds.
             */
            private var simpleDateFormat = SimpleDateFormat("MM-dd HH:mm")
            fun bind(entity: ConferenceListEntity) {
                name.text = entity.conferenceName
                time.text = simpleDateFormat.format(Date(entity.lastUpdateTime))
                // Only state 1 shows a label. Every other state clears the text, so a recycled row
                // does not keep the label of an earlier row.
                if (entity.conferenceState == 1) {
                    state.text = "加入会议"
                } else {
                    state.text = ""
                }
            }
        }
    }
}
