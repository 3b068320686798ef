package com.hyphenate.officeautomation.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.officeautomation.R
import com.hyphenate.officeautomation.adapter.AllAppsAdapter
import com.hyphenate.officeautomation.domain.AppsEntity
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration
import org.json.JSONObject

class AppChannelListActivity : BaseActivity(), AllAppsAdapter.ItemClickListener {

    private lateinit var back: ImageView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    private var lastVisibleItem: Int = 0
    private lateinit var title: TextView
    var page = 0
    private var isLastPage = false
    lateinit var appsList: MutableList<AppsEntity.EntitiesBean>

    var isAdd: Boolean = true
    var selectedEntitiesBean: MutableList<AppsEntity.EntitiesBean> = mutableListOf()

    override fun finishActivity() {
        super.finishActivity()
        if (isAdd) {
            val intent = Intent()
            val i = (recyclerView.adapter as AllAppsAdapter).selectedEntitiesBean
            intent.putExtra(
                "entities",
                i as ArrayList<AppsEntity.EntitiesBean>
            )
            setResult(Activity.RESULT_OK,intent)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_friends)
        back = `$`(R.id.iv_back)
        title = `$`(R.id.tv_title)
        recyclerView = `$`(R.id.rv)
        swipeRefreshLayout = `$`(R.id.srl)

        back.setOnClickListener {
            onBackPressed()
        }

        title.text = resources.getString(R.string.all_apps)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(SimpleDividerItemDecoration(this))

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!swipeRefreshLayout.isRefreshing && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Last item reached: load the next page
                    if (lastVisibleItem + 1 == recyclerView.adapter!!.itemCount && !isLastPage) {
                        (recyclerView.adapter as AllAppsAdapter).changeMoreStatus(((recyclerView.adapter as AllAppsAdapter).LOADING_MORE))
                        page++
                        getAppsList()
                    }
                }
            }

            @SuppressLint("RestrictedApi")
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                lastVisibleItem = linearLayoutManager!!.findLastVisibleItemPosition()
            }
        })

        appsList = ArrayList()
        if (recyclerView.adapter == null) {
            recyclerView.adapter =
                AllAppsAdapter(this, appsList, selectedEntitiesBean)
            (recyclerView.adapter as AllAppsAdapter).setItemClickListener(this)
        }
        getAppsList()

        swipeRefreshLayout.setOnRefreshListener {
            page = 0
            getAppsList()
        }
    }

    override fun onBackPressed() {
        if (isAdd) {
            val intent = Intent()
            val i = (recyclerView.adapter as AllAppsAdapter).selectedEntitiesBean
            intent.putExtra(
                "entities",
                i as ArrayList<AppsEntity.EntitiesBean>
            )
            setResult(Activity.RESULT_OK,intent)
        }
        finish()
    }

    @SuppressLint("RestrictedApi")
    private fun getAppsList() {
        EMAPIManager.getInstance().getAppListFromServer(page, 20,
            object : EMDataCallBack<String>() {
                override fun onSuccess(value: String?) {
                    val appsEntity = Gson().fromJson(value, AppsEntity::class.java)
                    if (appsEntity != null) {
                        if ("OK" == appsEntity.status) {
                            isLastPage = (appsEntity.isLast())

                            // The lists the adapter reads are changed on the UI thread.
                            runOnUiThread {
                                if (page == 0) {
                                    appsList.clear()
                                }

                                if (appsEntity.entity != null) {
                                    val entity = appsEntity.entity
                                    val optionValue = entity.optionValue
                                    if (optionValue != null && optionValue.isNotEmpty()) {
                                        // Every app already chosen, on any page, is kept in checked.
                                        val checked = (recyclerView.adapter as AllAppsAdapter).checked
                                        optionValue.split(",").mapNotNull { it.toIntOrNull() }.filterNot { it in checked }.forEach { checked.add(it) }
                                        appsEntity.entities.forEach { entities ->
                                            val split = optionValue.split(",")
                                            if (split.contains(entities.id.toString()) && selectedEntitiesBean.none { it.id == entities.id }) {
                                                selectedEntitiesBean.add(entities)
                                            }
                                        }
                                    }
                                }

                                if (appsEntity.entities != null && appsEntity.entities.size > 0) {
                                    appsList.addAll(appsEntity.entities)
                                    val recyclerView = recyclerView
                                    if (swipeRefreshLayout.isRefreshing) {
                                        swipeRefreshLayout.isRefreshing = false
                                    }
                                    if (isLastPage) {
                                        (recyclerView.adapter as AllAppsAdapter).
                                        changeMoreStatus(((recyclerView.adapter as AllAppsAdapter).
                                                LOADING_END))
                                    } else {
                                        (recyclerView.adapter as AllAppsAdapter).
                                        changeMoreStatus(((recyclerView.adapter as AllAppsAdapter).
                                                LOADING_MORE))
                                    }
                                    //刷新列表
                                    (recyclerView.adapter as AllAppsAdapter).notifyDataSetChanged()
                                } else {
                                    swipeRefreshLayout.isRefreshing = false
                                    Toast.makeText(applicationContext, "全部应用列表为空", Toast.LENGTH_SHORT).show()
                                }
                            }
                        } else {
                            runOnUiThread {
                                swipeRefreshLayout.isRefreshing = false
                            }
                        }
                    } else {
                        runOnUiThread {
                            swipeRefreshLayout.isRefreshing = false
                            Toast.makeText(applicationContext, "全部应用列表为空", Toast.LENGTH_SHORT).show()
                        }
                    }

                }

                override fun onError(i: Int, s: String?) {
                    runOnUiThread {
                        Toast.makeText(
                            this@AppChannelListActivity, s,
                            Toast.LENGTH_SHORT
                        ).show()
                        if (page > 0) {
                            page--
                        }
                        if (swipeRefreshLayout.isRefreshing) {
                            swipeRefreshLayout.isRefreshing = false
                        }
                    }
                }

            })
    }

    override fun onAddBtnClick(appEntity: AppsEntity.EntitiesBean) {
        //当前新加入后的所有应用列表
        var optionValue = (recyclerView.adapter as AllAppsAdapter).checked
        val jsonObject = JSONObject()
        jsonObject.put(
            "optionName",
            "custom_application_common_android"
        )

        // The adapter has already put the new id into checked.
        val str = optionValue.joinToString(",")
        if (optionValue.size == 0) {
            jsonObject.put("optionValue", "")
        } else {
            jsonObject.put("optionValue", str)
        }

        EMAPIManager.getInstance().addCommonAppListFromServer(jsonObject.toString(),
            object : EMDataCallBack<String>() {

                override fun onSuccess(value: String?) {
                    var response: JSONObject? = null
                    if (value != null) {
                        response = JSONObject(value)
                    }
                    if ("OK" == (response?.getString("status"))) {
                        isAdd = true
                        runOnUiThread {
                            selectedEntitiesBean.add(appEntity)
                            val recyclerView = recyclerView
                            if (swipeRefreshLayout.isRefreshing) {
                                swipeRefreshLayout.isRefreshing = false
                            }
                            if (isLastPage) {
                                (recyclerView.adapter as AllAppsAdapter).
                                changeMoreStatus(((recyclerView.adapter as AllAppsAdapter).
                                        LOADING_END))
                            } else {
                                (recyclerView.adapter as AllAppsAdapter).
                                changeMoreStatus(((recyclerView.adapter as AllAppsAdapter).
                                        LOADING_MORE))
                            }
                            //刷新列表
                            (recyclerView.adapter as AllAppsAdapter).notifyDataSetChanged()
                        }
                    }
                }

                override fun onError(error: Int, errorMsg: String?) {
                    runOnUiThread {
                        Toast.makeText(
                            this@AppChannelListActivity, errorMsg,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

            })
    }
}
