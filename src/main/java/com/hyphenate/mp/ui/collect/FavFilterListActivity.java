/*
 * Shows a paged list of favorited messages limited to one category, taken from the "type" intent
 * extra. initViews maps that type to a title and a comma-separated type filter, then loadMore asks
 * EMAPIManager for one page at a time. The callback parses the JSON entities, fills in page titles
 * for link bodies by fetching each URL's HTML with Jsoup, and then, on the UI thread, merges the
 * page into collectMsgs, the list FavAdapter shows. Tapping a row opens FavDetailActivity; an OK
 * result from it is handed back to this screen's caller and the screen closes.
 */
package com.hyphenate.mp.ui.collect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easemob.hxt.R;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.adapter.FavAdapter;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CMessageBody;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FavFilterListActivity extends BaseActivity {

    private static final String TAG = "CollectListActivity";
    /**
     * Marks the detail request so onActivityResult reacts only to results coming back from
     * FavDetailActivity.
     */
    private static final int REQUEST_CODE_FAV_DETAIL = 3001;
    private RecyclerView mRecyclerView;
    private FavAdapter mAdapter;
    /**
     * Shared with FavAdapter: the UI-thread step of loadMore clears or extends this same instance,
     * and the adapter picks up the change on notifyDataSetChanged.
     */
    private List<CMessage> collectMsgs = new ArrayList<>();
    /**
     * Holds the most recently parsed page, which the UI-thread runnable in loadMore reads after
     * parsing finishes.
     */
    private List<CMessage> messages;
    private TextView tvTitle;
    private View mBack;
    private View searchView;
    private String type;
    /**
     * Server-reported total count, compared against the rows already shown to decide whether
     * another page exists.
     */
    private int totalElements = 0;
    /**
     * One-based number of the next page to request; it is reset to 1 once the last page has
     * arrived.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Filter sent with every request; loadMore calls builder.toString(), so initViews must build
     * it before the first load.
     */
    private StringBuilder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initViews();
    }

    private void initViews() {
        mBack = findViewById(R.id.iv_back);
        mBack.setOnClickListener(view -> finish());
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        searchView = findViewById(R.id.rl_search);
        searchView.setVisibility(View.GONE);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        mAdapter = new FavAdapter(this, collectMsgs);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CMessage message = (CMessage) adapter.getItem(position);
                if (message == null) return;
                Intent intent = new Intent(FavFilterListActivity.this, FavDetailActivity.class);
                intent.putExtra("message", message);
                startActivityForResult(intent, REQUEST_CODE_FAV_DETAIL);
            }
        });

        type = getIntent().getStringExtra("type");
        // Without a type there is nothing to filter by, so the screen closes before load-more is
        // wired up or any request is made.
        if (TextUtils.isEmpty(type)) {
            finish();
            return;
        }
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        builder = new StringBuilder();
        // For "txt" the filter becomes "txt,link,loc,card", so the text view also lists links,
        // locations and cards. An unrecognised type leaves the filter empty and the title
        // unchanged, but the load still runs.
        if ("txt".equals(type)) {
            tvTitle.setText(R.string.collect_history);
            builder.append("txt").append(",").append("link").append(",").append("loc").append(",").append("card");
        } else if ("img".equals(type)) {
            tvTitle.setText(R.string.collect_img);
            builder.append("img");
        } else if ("video".equals(type)) {
            tvTitle.setText(R.string.collect_video);
            builder.append("video");
        } else if ("audio".equals(type)) {
            builder.append("audio");
            tvTitle.setText(R.string.collect_voice);
        } else if ("file".equals(type)) {
            builder.append("file");
            tvTitle.setText(R.string.collect_file);
        } else if ("link".equals(type)) {
            builder.append("link");
            tvTitle.setText(R.string.collect_link);
        } else if ("card".equals(type)) {
            builder.append("card");
            tvTitle.setText(R.string.collect_card);
        }
        // Loads the first page; later pages are requested by the adapter's load-more listener.
        loadMore();
    }

    private void loadMore() {
        showProgressDialog();
        EMAPIManager.getInstance().getCollectMsgs("all", builder.toString(), page, pageSize, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    messages = CMessageUtils.getMessageFromArray(jsonObject.optJSONArray("entities"));
                    totalElements = jsonObject.optInt("totalElements");
                    // Entries without bodies are kept in the list but skip title lookup.
                    for (CMessage message : messages) {
                        if (message.getMsgs() == null || message.getMsgs().size() == 0) {
                            continue;
                        }
                        if ("link".equals(message.getColType())) {
                            for (CMessageBody messageBody : message.getMsgs()) {
                                if ("link".equals(messageBody.getType())) {
                                    // Each link body's text is used as a URL and fetched
                                    // synchronously before the UI update, so every link on the
                                    // page adds a network round trip to the load. The cast below
                                    // relies on link bodies being CTextMessageBody.
                                    List<String> title = getWebTitle(messageBody.getMsg());
                                    if (title != null && title.size() > 0) {
                                        ((CTextMessageBody) messageBody).setLinkTitle(title.get(0));
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        hideProgressDialog();
                        mAdapter.loadMoreFail();
                    });
                    return;
                }

                runOnUiThread(() -> {
                    hideProgressDialog();
                    mAdapter.loadMoreComplete();
                    // Page 1 replaces the shown rows; later pages are appended.
                    if (page == 1) {
                        collectMsgs.clear();
                    }
                    // collectMsgs.size() is checked before this page is appended. With 45 in total
                    // and 20 per page: page 1 checks 0 and moves to page 2, page 2 checks 20, page
                    // 3 checks 40 and gets 5 rows, page 4 checks 45, which is not above 45, so
                    // loading ends. A total of 20 or fewer ends after the first page.
                    if (totalElements > pageSize &&
                            totalElements > collectMsgs.size() &&
                            messages.size() != 0) {
                        page++;
                        mAdapter.setEnableLoadMore(true);
                    } else {
                        // Resetting to 1 means any later call of loadMore starts over and clears
                        // the list.
                        page = 1;
                        mAdapter.loadMoreEnd(true);
                        mAdapter.setEnableLoadMore(false);
                    }
                    collectMsgs.addAll(messages);
                    mAdapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // On error the footer is marked failed, so the page can be requested again.
                    mAdapter.loadMoreFail();
                    Toast.makeText(getApplicationContext(), getString(R.string.failed_get_collection), Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    /**
     * 获取页面标题
     *
     * @return 页面标题
     */
    private List<String> getWebTitle(String url) {
        // Returns a one-element list holding the text of the first <title> inside <head>. Any
        // exception, such as a failed connection or a page without head or title (the get(0) calls
        // throw), yields null, which the caller checks before using the result.
        List<String> title = new ArrayList<>();
        try {
            Document d = Jsoup.connect(url).get();
            Elements et = d.select("head");
            d.select("img[src$=.jpg]");
            Elements el = et.get(0).select("title");
            title.add(el.get(0).text());
            return title;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen's data is passed through unchanged as this activity's result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_FAV_DETAIL) {
            if (data == null) return;
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
