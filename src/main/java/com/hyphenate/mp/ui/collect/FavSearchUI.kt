/*
 * Shows the user's collected messages in a paged list under a search box and reloads that list
 * from the first page each time the box's text changes. Scrolling to the end of the list makes the
 * adapter's load-more hook fetch the next page. Both fetches append to the shared collectMsgs and
 * currentPage, and toSearch bumps searchGeneration so that replies from older requests are
 * dropped. Tapping an item opens FavDetailActivity, and an OK result with data from it is handed
 * back to this activity's caller before this activity closes.
 */
package com.hyphenate.mp.ui.collect

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.easemob.hxt.R
import com.hyphenate.mp.EMDataCallBack
import com.hyphenate.mp.adapter.FavAdapter
import com.hyphenate.mp.entity.collect.CMessage
import com.hyphenate.mp.utils.MPLog
import com.hyphenate.officeautomation.emrequest.EMAPIManager
import com.hyphenate.officeautomation.listener.MyTextWatcher
import com.hyphenate.officeautomation.ui.BaseActivity

import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONException
import org.json.JSONObject

class FavSearchUI : BaseActivity() {
    private var btnCancel: View? = null
    private var mSearch: EditText? = null
    private var mSearchClear: ImageButton? = null
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: FavAdapter? = null
    private var searchText: String? = null
    /**
     * Backing list handed to FavAdapter; it is changed only inside runOnUiThread blocks, each
     * change followed by notifyDataSetChanged.
     */
    val collectMsgs = ArrayList<CMessage>()
    /**
     * Counts pages that came back with entries, and loadMore asks for currentPage + 1; after a
     * non-empty first page it is 1, so the next request is page 2.
     */
    val currentPage = AtomicInteger(0)
    /**
     * Raised once per toSearch; each request remembers the value it started under and discards its
     * reply if the value has moved on.
     */
    private val searchGeneration = AtomicInteger(0)
    /**
     * This fixed value is the first page, sent by toSearch().
     */
    private val page = 1
    private val pageSize = 20
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSwipeEnabled(false)
        setContentView(R.layout.activity_fav_search)
        initView()
    }

    private fun initView() {
        btnCancel = findViewById<View>(R.id.tv_cancel)
        mSearch = findViewById<EditText>(R.id.search)
        mSearchClear = findViewById<ImageButton>(R.id.search_clear)
        mRecyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        btnCancel!!.setOnClickListener(View.OnClickListener { finish() })
        // Clearing the Editable fires the text watcher below with empty text, which hides this
        // button and starts a fresh reload.
        mSearchClear!!.setOnClickListener(View.OnClickListener {
            mSearch!!.getText().clear()
            searchText = ""
            hideSoftKeyboard()
        })
        val layoutManager: LinearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView!!.setLayoutManager(layoutManager)
        mAdapter = FavAdapter(this, collectMsgs)
        mRecyclerView!!.setAdapter(mAdapter)
        // The detail screen's result comes back through onActivityResult under
        // REQUEST_CODE_FAV_DETAIL.
        mAdapter!!.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val cMessage: CMessage? = adapter.getItem(position) as CMessage?
            if (cMessage != null) {
                val intent: Intent = Intent(this@FavSearchUI, FavDetailActivity::class.java)
                intent.putExtra("message", cMessage as Serializable?)
                startActivityForResult(intent, REQUEST_CODE_FAV_DETAIL)
            }
        })

        mSearch!!.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                super.onTextChanged(charSequence, i, i1, i2)
                if (charSequence.length > 0) {
                    mSearchClear!!.setVisibility(View.VISIBLE)
                } else {
                    mSearchClear!!.setVisibility(View.INVISIBLE)
                }
                searchText = charSequence.toString()
                // Every keystroke starts a new request; replies that arrive for earlier keystrokes
                // are ignored through searchGeneration.
                toSearch(searchText)
            }
        })
        mAdapter!!.setEnableLoadMore(true)
        mAdapter!!.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadMore()
        }, mRecyclerView)
    }

    // The search text is not passed to the request; the full collection list is reloaded.
    private fun toSearch(searchText: String?) {
        // The list is emptied and the counter reset before the request, so stale rows never sit
        // under a new query.
        collectMsgs.clear()
        currentPage.set(0)
        // Bumped before the request so that any loadMore or earlier toSearch still in flight is
        // invalidated.
        val generation = searchGeneration.incrementAndGet()
        mAdapter!!.notifyDataSetChanged()
        EMAPIManager.getInstance().getCollectMsgs("all", "all", page, pageSize, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String) {
                    MPLog.d(TAG, "getCollectMsgs-onSuccess:" + value)
                    runOnUiThread(Runnable {
                        // The check runs on the UI thread, the same thread toSearch runs on
                        // through the text watcher, so the comparison sees the latest bump.
                        if (generation != searchGeneration.get()) return@Runnable
                        try {
                            val result: JSONObject = JSONObject(value)
                            // A true "last" flag means no further pages exist, so load-more is
                            // switched off.
                            if (result.optBoolean("last", false)) {
                                mAdapter!!.loadMoreComplete()
                                mAdapter!!.loadMoreEnd(true)
                            }
                            val tempList: List<CMessage> = CMessageUtils.getMessageFromArray(result.optJSONArray("entities"))
                            if (!tempList.isEmpty()) {
                                collectMsgs.addAll(tempList)
                                // The page counter advances only when entries arrived; an empty
                                // reply leaves it at 0.
                                currentPage.incrementAndGet()
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            // On malformed JSON the list keeps whatever it holds and only a stack
                            // trace is printed.
                            e.printStackTrace()
                        }
                    })
                }

                override fun onError(error: Int, errorMsg: String) {
                    MPLog.e(TAG, "getCollectMsgs-onError:" + errorMsg)
                    runOnUiThread {
                        // A failed first page only shows a toast; the list stays empty until the
                        // text changes again.
                        Toast.makeText(applicationContext, getString(R.string.failed_get_collection),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    private fun loadMore() {
        // The current value is read without bumping it, so a toSearch started while this request
        // is pending makes its reply stale.
        val generation = searchGeneration.get()
        EMAPIManager.getInstance().getCollectMsgs("all", "all", currentPage.get() + 1, pageSize, object : EMDataCallBack<String>() {
                override fun onSuccess(value: String) {
                    MPLog.d(TAG, "getCollectMsgs-onSuccess:" + value)
                    runOnUiThread(Runnable {
                        try {
                            val result: JSONObject = JSONObject(value)
                            // Called before the staleness check so the adapter leaves its loading
                            // state even when the reply is thrown away.
                            mAdapter!!.loadMoreComplete()
                            if (generation != searchGeneration.get()) return@Runnable
                            if (result.optBoolean("last", false)) {
                                mAdapter!!.loadMoreEnd(true)
                            }
                            val tempList: List<CMessage> = CMessageUtils.getMessageFromArray(result.optJSONArray("entities"))
                            if (!tempList.isEmpty()) {
                                collectMsgs.addAll(tempList)
                                // If a page comes back empty the counter stays put, so the next
                                // load-more asks for that same page again.
                                currentPage.incrementAndGet()
                                mAdapter!!.notifyDataSetChanged()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    })
                }

                override fun onError(error: Int, errorMsg: String) {
                    MPLog.e(TAG, "getCollectMsgs-onError:" + errorMsg)
                    runOnUiThread {
                        // Marks the load as failed so the adapter can offer a retry; currentPage
                        // is unchanged, so a retry requests the same page.
                        mAdapter!!.loadMoreFail()
                        Toast.makeText(applicationContext, getString(R.string.failed_get_collection),
                            Toast.LENGTH_SHORT).show()
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards only an OK result for the detail request code; any other result leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FAV_DETAIL) {
            // With null data nothing is forwarded and the activity stays.
            data?.run {
                setResult(RESULT_OK, data)
                finish()
            }

        }
    }

    companion object {
        var TAG: String = "FavSearchUI"
        private var REQUEST_CODE_FAV_DETAIL: Int = 3003
    }
}
