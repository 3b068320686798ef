/*
 * Shows the app channel screen: a four-column grid of common apps that always ends in an "add app"
 * entry, a list of grouped apps, and an auto-scrolling billboard banner inside a card. initData
 * wires the layouts and adapters and then starts three server requests. Each request parses the
 * JSON reply with Gson and, on the UI thread, refills the list that its adapter reads before
 * notifying the adapter. Pull-to-refresh and showing the fragment again re-run the requests.
 * Long-pressing an app adds it to or removes it from the common set by sending the whole id list
 * to the server and then re-fetching the common apps.
 */
package com.hyphenate.officeautomation.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.AppChannelAdapter
import com.hyphenate.officeautomation.adapter.GroupAppAdapter
import com.hyphenate.officeautomation.domain.AppsEntity
import com.hyphenate.officeautomation.domain.BillBoardEntity
import com.hyphenate.officeautomation.domain.GroupAppsEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.ui.AppChannelListActivity
import com.hyphenate.officeautomation.ui.WebActivity
import com.hyphenate.officeautomation.widget.AutoScrollViewPager
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration
import com.hyphenate.util.DensityUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnSelectListener
import org.json.JSONObject

/**
 * Registers itself as the click listener of the group adapter, the common-apps adapter and the
 * banner, so every tap and long press comes back to the overrides below.
 */
class AppChannelFragment : BaseFragment(),
    AppChannelAdapter.OnClickListener, GroupAppAdapter.OnItemClickListener,
    AutoScrollViewPager.OnItemClickListener {

    private lateinit var recyclerViewCommonApps: RecyclerView
    private lateinit var recyclerViewAllApps: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var cardView: CardView
    private lateinit var banner: AutoScrollViewPager

    private var isLastPage = false
    /**
     * When this is 0, getCommonAppsList rebuilds the common grid from scratch instead of appending
     * to it. Refresh sets it back to 0.
     */
    private var page = 0

    /**
     * The last element is the placeholder entry named by R.string.add_app. Real apps are inserted
     * in front of it, and the code that collects ids uses subList(0, size - 1) to skip it.
     */
    private val commonAppsList: MutableList<AppsEntity.EntitiesBean> = mutableListOf()
    private val groupAppsList: MutableList<GroupAppsEntity.Entity> = mutableListOf()

    /**
     * Reused across fetches. Each successful billboard reply clears it before refilling.
     */
    private var billBoardList: MutableList<BillBoardEntity.BillBoardBean> = mutableListOf()

    override fun initView(view: View) {
        super.initView(view)
        recyclerViewCommonApps = view.findViewById(R.id.recylerview_common_apps)
        recyclerViewAllApps = view.findViewById(R.id.recylerview_all_apps)
        swipeRefreshLayout = view.findViewById(R.id.swipe_apps)
        cardView = view.findViewById(R.id.card_view)
        banner = view.findViewById(R.id.view_pager)
        banner.setListener(this)
    }

    override fun initData() {
        super.initData()
        recyclerViewCommonApps.setHasFixedSize(true)
        recyclerViewCommonApps.layoutManager = GridLayoutManager(recyclerViewCommonApps.context, 4)
        recyclerViewAllApps.setHasFixedSize(true)
        recyclerViewAllApps.layoutManager = LinearLayoutManager(recyclerViewAllApps.context)
        recyclerViewAllApps.addItemDecoration(
            SimpleDividerItemDecoration(
                recyclerViewAllApps.context
            )
        )
        // The adapter holds groupAppsList itself, so clearing and refilling that list and then
        // calling notifyDataSetChanged is enough to update the view.
        recyclerViewAllApps.adapter = recyclerViewAllApps.context?.let { GroupAppAdapter(groupAppsList, it) }
        (recyclerViewAllApps.adapter as GroupAppAdapter).itemClickListener = this
        // The placeholder is added only while the grid has no adapter, so running this again does
        // not append a second add entry.
        if (recyclerViewCommonApps.adapter == null) {
            val addBill = AppsEntity.EntitiesBean()
            addBill.setName(getString(R.string.add_app))
            commonAppsList.add(addBill)
            recyclerViewCommonApps.adapter = context?.let { AppChannelAdapter(commonAppsList, it) }
            (recyclerViewCommonApps.adapter as AppChannelAdapter).setClickListener(this)
        }
        // The spinner is turned off by whichever app callback finishes first, or by a billboard
        // error. A successful billboard reply leaves the spinner as it is.
        swipeRefreshLayout.setOnRefreshListener {
            page = 0
            getAppsList()
            getCommonAppsList()
            getBillBoard()
        }
        getAppsList()
        getCommonAppsList()
        getBillBoard()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code passed by onAddApp. The returned entities hold only the apps of
        // the pages loaded there, so the common apps are re-fetched as the server stored them.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            getCommonAppsList()
        }
    }

    /**
     * Replaces the grouped apps wholesale, but only when the reply status is "OK". A reply with
     * any other status changes nothing, including the refresh spinner.
     */
    private fun getAppsList() {
        EMAPIManager.getInstance().getGroupAppListFromServer(object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val groupApps: GroupAppsEntity = Gson().fromJson(value, GroupAppsEntity::class.java)
                if ("OK" == groupApps.status){
                    // The list and views are only touched on the UI thread, where the adapter reads
                    // the list. When the fragment has no activity, nothing is changed.
                    activity?.runOnUiThread {
                        groupAppsList.clear()
                        groupAppsList.addAll(groupApps.entity)
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                        recyclerViewAllApps.adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                activity?.runOnUiThread {
                    // The code and message are joined by a literal " + ", so error 404 with "Not
                    // Found" shows as "404 + Not Found".
                    Toast.makeText(activity, "$error + $errorMsg", Toast.LENGTH_SHORT).show()
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        })
    }

    /**
     * Requests the common apps with the arguments 0 and 100. It is also called after onAddApp
     * returns and after a successful updateCommonAppList.
     */
    fun getCommonAppsList(){
        EMAPIManager.getInstance().getCommonAppListFromServer(0, 100, object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val appsEntity: AppsEntity = Gson().fromJson(value,AppsEntity::class.java)
                if ("OK" == appsEntity.status){
                    isLastPage = appsEntity.isLast;
                    // The list is changed on the UI thread, where the adapter reads it, while the
                    // fragment still has its activity.
                    activity?.runOnUiThread {
                        // The runnable runs later than it was posted, so the fragment may have
                        // been detached in between. getString needs an attached fragment.
                        if (activity == null) return@runOnUiThread
                        if (page == 0) {
                            commonAppsList.clear()
                            val addBill: AppsEntity.EntitiesBean = AppsEntity.EntitiesBean()
                            addBill.setName(getString(R.string.add_app))
                            commonAppsList.add(addBill)
                        }
                        if (appsEntity.entity != null) {
                            // The loop walks backwards so that removeAt(i) only shifts entries
                            // that have already been checked. For [A not on Android, B], i = 1
                            // keeps B, then i = 0 removes A, leaving [B].
                            for (i in appsEntity.getEntities().size-1 downTo 0){
                                if (!appsEntity.getEntities()[i].isSupportAndroid || !appsEntity.getEntities()[i].isActive()){
                                    appsEntity.getEntities().removeAt(i)
                                }
                            }
                            for (bean in appsEntity.getEntities()){
                                // Each app is inserted at size - 1, just before the add entry, so
                                // server order is kept. With [Add], inserting A gives [A, Add],
                                // and then inserting B gives [A, B, Add].
                                commonAppsList.add(commonAppsList.size-1, bean)
                            }
                        }
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                        recyclerViewCommonApps.adapter!!.notifyDataSetChanged()
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                activity?.runOnUiThread {
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show()
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        })
    }

    /**
     * Fills the banner only when the billboard is open and has at least one item; otherwise the
     * card is hidden. The interval is multiplied by 1000 as a Long, so an interval of 5 is passed
     * as 5000L.
     */
    private fun getBillBoard() {
        EMAPIManager.getInstance().getBillBoardFromServer(object : EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                val billBoard: BillBoardEntity = Gson().fromJson(value, BillBoardEntity::class.java)
                activity?.runOnUiThread {
                    billBoardList.clear()
                    if (billBoard.entity.isOpen){
                        billBoardList.addAll(billBoard.entity.billBoardList)
                    }
                    if (billBoard.entity.isOpen && billBoardList.size > 0){
                        banner.setBannerData(billBoardList, billBoard.entity.interval * 1000L)
                        cardView.visibility = View.VISIBLE
                    }else{
                        cardView.visibility = View.GONE
                    }
                }
            }

            override fun onError(error: Int, errorMsg: String?) {
                activity?.runOnUiThread {
                    Toast.makeText(activity, "$error + $errorMsg", Toast.LENGTH_SHORT).show()
                    if (swipeRefreshLayout.isRefreshing) {
                        swipeRefreshLayout.isRefreshing = false
                    }
                }
            }
        })
    }

    /**
     * When hidden, auto-scroll stops. When shown again, scrolling restarts and the group apps and
     * billboard are fetched again, while the common apps are not.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden){
            banner.stopScroll()
        }else{
            banner.startScroll()
            getAppsList()
            getBillBoard()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the banner clear its own state after the fragment is destroyed.
        banner.reset()
    }

    override fun onAddApp() {
        // Request code 1000 is the one onActivityResult checks before re-fetching the common apps.
        startActivityForResult(Intent(activity, AppChannelListActivity::class.java), 1000)
    }

    /**
     * Offers a single "remove from common" action. The popup is centred on the view only if the
     * view is at least 50dp from the left edge and at least 150dp from the right edge; if the
     * window width is unknown, it is centred. At density 3 on a 1080px window, x = 700 leaves
     * 380px, which is less than 450px, so the popup is not centred. A view whose top is within
     * 100dp of the window top gets the popup below it.
     */
    override fun onItemLongClick(view: View, bean: AppsEntity.EntitiesBean) {
        var posY: PopupPosition = PopupPosition.Top

        var location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val is_center: Boolean
        val metrics = activity?.windowManager?.defaultDisplay?.width
        is_center = metrics?.let {
            x >= DensityUtil.dip2px(context, 50f)
                    && (it-x) >= DensityUtil.dip2px(context, 150f)
        } ?: true
        if (y < DensityUtil.dip2px(context, 100f)) posY = PopupPosition.Bottom
        XPopup.Builder(context)
            .hasShadowBg(false) // 去掉半透明背景
            .popupPosition(posY) //手动指定位置，有可能会被遮盖
            .isCenterHorizontal(is_center) //是否与目标居中对齐
            .isDestroyOnDismiss(true)
            .isLightStatusBar(true)
            .atView(view)
            .asAttachList(
                arrayOf(getString(R.string.remove_common)), intArrayOf(
                    R.drawable.ic_remove_app,
                ), object : OnSelectListener {
                    // Collects the ids of the real common apps, skipping the trailing add entry,
                    // and drops every entry whose id matches the pressed app. The server then
                    // receives the remaining set.
                    override fun onSelect(position: Int, text: String?) {
                        val newList = mutableListOf<Int>()
                        for (newBean in commonAppsList.subList(0,commonAppsList.size-1)){
                            if (bean.id != newBean.id){
                                newList.add(newBean.id)
                            }
                        }
                        updateCommonAppList(newList)
                    }
                },
                0,
                0
            )
            .show()
    }

    /**
     * Uses the same popup placement as onItemLongClick but offers "add to common" for an app from
     * the group list.
     */
    override fun onItemAddLongClick(view: View, bean: AppsEntity.EntitiesBean) {
        var posY: PopupPosition = PopupPosition.Top

        var location = IntArray(2)
        view.getLocationInWindow(location)
        val x = location[0]
        val y = location[1]
        val is_center: Boolean
        val metrics = activity?.windowManager?.defaultDisplay?.width
        is_center = metrics?.let {
            x >= DensityUtil.dip2px(context, 50f)
                    && (it-x) >= DensityUtil.dip2px(context, 150f)
        } ?: true
        if (y < DensityUtil.dip2px(context, 100f)) posY = PopupPosition.Bottom

        XPopup.Builder(context)
            .hasShadowBg(false) // 去掉半透明背景
            .popupPosition(posY) //手动指定位置，有可能会被遮盖
            .isCenterHorizontal(is_center) //是否与目标居中对齐
            .isDestroyOnDismiss(true)
            .isLightStatusBar(true)
            .atView(view)
            .asAttachList(
                arrayOf(getString(R.string.add_common)), intArrayOf(
                    R.drawable.ic_add_app,
                ), object : OnSelectListener {
                    override fun onSelect(position: Int, text: String?) {
                        val list = mutableListOf<Int>()
                        for (newBean in commonAppsList.subList(0,commonAppsList.size-1)){
                            list.add(newBean.id)
                        }
                        // If the app is already in the common set, nothing is sent. Otherwise the
                        // new id goes last, after the current common apps.
                        if (!list.contains(bean.id)){
                            list.add(bean.id)
                            updateCommonAppList(list)
                        }
                    }
                },
                0,
                0
            )
            .show()
    }

    /**
     * Sends the whole common set as one option value in which each id is followed by a comma. For
     * [3, 7] the value is "3,7,", and an empty list sends "".
     */
    private fun updateCommonAppList(list: MutableList<Int>){
        val jsonObject = JSONObject()
        jsonObject.put("optionName", "custom_application_common_android")
        val stringBuffer = StringBuffer()
        for (key in list) {
            stringBuffer.append(key)
            stringBuffer.append(",")
        }
        if (list.size == 0){
            jsonObject.put("optionValue", "")
        }else{
            jsonObject.put("optionValue", stringBuffer)
        }
        EMAPIManager.getInstance().addCommonAppListFromServer(jsonObject.toString(), object :
            EMDataCallBack<String>() {
            override fun onSuccess(value: String?) {
                // A null reply or a status other than "OK" leaves the grid unchanged. Otherwise
                // getCommonAppsList runs and, with page at 0, rebuilds the grid, posting its own
                // UI-thread update.
                val response = if (value != null) JSONObject(value) else null
                if ("OK" == response?.getString("status"))
                {
                    getCommonAppsList()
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
     * Opens the tapped URL in WebActivity with an empty title extra.
     */
    override fun onClickIntent(url: String?) {
        activity?.startActivity(
            Intent(context, WebActivity::class.java).putExtra("title", "")
                .putExtra("url", url))
    }

    /**
     * Layout inflated for this fragment, which holds the view ids looked up in initView.
     */
    override fun getLayout(): Int {
        return R.layout.fragment_channel_app
    }

}
