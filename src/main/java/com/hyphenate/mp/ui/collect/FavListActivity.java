/*
 * Shows the user's saved favorites as a paged list, fetched from the server through EMAPIManager
 * 20 at a time, with a header of seven buttons that each open a list filtered to one type.
 * loadMore drives the paging: it parses one JSON page, fetches a page title for each link body
 * with Jsoup, and requests any sender or receiver profile missing locally. Then, on the UI thread,
 * it appends the page to collectMsgs and either advances or resets page. collectMsgs is the one
 * list shared by the adapter, the search screen and the paging logic. Detail, search and filter
 * screens report a deleted favorite back through onActivityResult, which deletes it on the server
 * and reloads from page 1.
 */
package com.hyphenate.mp.ui.collect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easemob.hxt.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.adapter.FavAdapter;
import com.hyphenate.mp.entity.collect.CMessage;
import com.hyphenate.mp.entity.collect.CMessageBody;
import com.hyphenate.mp.entity.collect.CTextMessageBody;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class FavListActivity extends BaseActivity {
    private static final String TAG = "CollectListActivity";
    /**
     * onActivityResult handles all three request codes the same way, so a new screen that can
     * delete a favorite needs its own code added to that check.
     */
    private static final int REQUEST_CODE_SEARCH_KEYWORD = 2001;
    private static final int REQUEST_CODE_SEARCH_TYPE = 2002;
    private static final int REQUEST_CODE_FAV_DETAIL = 2003;

    private RecyclerView mRecyclerView;
    /**
     * This is the adapter's backing list and also the extra sent to the search screen. A page-1
     * response clears it, and each later page is appended to it.
     */
    private ArrayList<CMessage> collectMsgs = new ArrayList<>();
    private FavAdapter mAdapter;
    private ProgressDialog progressDialog;

    private int totalElements = 0;// 服务器的数据总条数
    /**
     * One-based index of the next page to request. It is incremented after a page that leaves more
     * to fetch, and reset to 1 at the end of the data or after a delete.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Holds only the latest parsed page: onSuccess sets it and the UI-thread runnable reads it
     * later to append to collectMsgs.
     */
    private List<CMessage> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initViews();
        // initViews must run first, because loadMore uses progressDialog and mAdapter, which it
        // creates.
        loadMore();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mRecyclerView = findViewById(R.id.recycler_view);
        View rlSearch = findViewById(R.id.rl_search);
        // The search row starts hidden, so its click handler below runs only if something makes
        // the row visible.
        rlSearch.setVisibility(View.GONE);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");

        rlSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavListActivity.this, FavSearchUI.class);
                // The ArrayList is sent as a Serializable extra, so every CMessage in it must
                // serialize too.
                intent.putExtra("data", collectMsgs);
                startActivityForResult(intent, REQUEST_CODE_SEARCH_KEYWORD);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new FavAdapter(this, collectMsgs);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                CMessage message = (CMessage) adapter.getItem(i);
                // getItem returns null for a position outside the data, so a tap that maps to no
                // favorite does nothing.
                if (message == null) {
                    return;
                }
                Intent intent = new Intent(FavListActivity.this, FavDetailActivity.class);
                intent.putExtra("message", message);
                startActivityForResult(intent, REQUEST_CODE_FAV_DETAIL);
            }
        });

        //设置头部
        View headerView = getLayoutInflater().inflate(R.layout.layout_collect_list_headview, null);
        Button btnHistory = headerView.findViewById(R.id.btn_history);
        Button btnChatMsgs = headerView.findViewById(R.id.btn_chatmsgs);
        Button btnMedia = headerView.findViewById(R.id.btn_media);
        Button btnVoice = headerView.findViewById(R.id.btn_voice);
        Button btnFile = headerView.findViewById(R.id.btn_file);
        Button btnLink = headerView.findViewById(R.id.btn_link);
        Button btnCard = headerView.findViewById(R.id.btn_card);
        // Every header button gets its own HeaderViewClick, which picks the filter type from the
        // clicked view's id.
        btnHistory.setOnClickListener(new HeaderViewClick());
        btnChatMsgs.setOnClickListener(new HeaderViewClick());
        btnMedia.setOnClickListener(new HeaderViewClick());
        btnVoice.setOnClickListener(new HeaderViewClick());
        btnFile.setOnClickListener(new HeaderViewClick());
        btnLink.setOnClickListener(new HeaderViewClick());
        btnCard.setOnClickListener(new HeaderViewClick());

        mAdapter.setHeaderView(headerView);
        mAdapter.setEnableLoadMore(true);
        // The adapter calls this when the list is scrolled to its end. The isLoadMoreEnable check
        // stops a request after the last page, where paging has been turned off.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mAdapter.isLoadMoreEnable()) {
                    loadMore();
                }
            }
        }, mRecyclerView);
    }

    private void loadMore() {
        progressDialog.show();
        // Always asks for the whole collection ("all", "all") at the current page and pageSize,
        // and never for one type. Type-specific lists come from FavFilterListActivity.
        EMAPIManager.getInstance().getCollectMsgs("all", "all", page, pageSize, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject object = new JSONObject(value);
                    messages = CMessageUtils.getMessageFromArray(object.optJSONArray("entities"));
                    totalElements = object.optInt("totalElements");
                    for (CMessage message : messages) {
                        // A message with no bodies skips title and user lookup, but it is still
                        // added to the list with the rest of the page.
                        if (message.getMsgs() == null || message.getMsgs().size() == 0) {
                            continue;
                        }

                        //Link 类型的消息加载其网页标题
                        if ("link".equals(message.getColType())) {
                            List<CMessageBody> msgs = message.getMsgs();
                            for (CMessageBody msg : msgs) {
                                if ("link".equals(msg.getType())) {
                                    // getWebTitle makes a blocking HTTP request for each link
                                    // body, one after another, so the list does not update until
                                    // every link on the page has answered or failed.
                                    List<String> titles = getWebTitle(msg.getMsg());
                                    if (titles != null && titles.size() > 0) {
                                        ((CTextMessageBody) msg).setLinkTitle(titles.get(0));
                                    }
                                }
                            }
                        }

                        //查询本地没有的发送方和接收方用户信息
                        List<CMessageBody> msgs = message.getMsgs();
                        for (CMessageBody msg : msgs) {
                            // Each missing id starts its own request. An id that appears in
                            // several bodies can be requested more than once, because nothing is
                            // stored until a reply arrives.
                            if (UserProvider.getInstance().getEaseUser(msg.getFrom_id()) == null) {
                                getUsersFromServer(msg.getFrom_id());
                            }

                            if (UserProvider.getInstance().getEaseUser(msg.getTo_id()) == null) {
                                getUsersFromServer(msg.getTo_id());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure, page and collectMsgs stay unchanged, so the next
                    // load-more asks for the same page again.
                    runOnUiThread(() -> {
                        progressDialog.dismiss();
                        mAdapter.loadMoreFail();
                    });
                    return;
                }

                runOnUiThread(() -> {
                    // 隐藏加载进度框
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    mAdapter.loadMoreComplete();

                    // The clear happens here, just before the append, so a reload from page 1
                    // replaces the list instead of adding to it.
                    if (page == 1) {
                        collectMsgs.clear();
                    }

                    // collectMsgs.size() is still the count before this page is added. With
                    // pageSize 20 and totalElements 45, the sizes seen are 0, 20 and 40, so pages
                    // 1 to 3 each advance page. On page 4 the size is 45, so paging ends. If
                    // totalElements is 20 or fewer, or a page comes back empty, paging ends at
                    // once.
                    if (totalElements > pageSize && totalElements > collectMsgs.size() && messages.size() != 0) {
                        mAdapter.setEnableLoadMore(true);
                        page++;
                    } else {
                        // Resetting page means the next loadMore call fetches page 1 and clears
                        // the list.
                        page = 1;//准备重新加载
                        mAdapter.loadMoreEnd(true);
                        mAdapter.setEnableLoadMore(false);
                    }

                    collectMsgs.addAll(messages);
                    // replaceData receives the same list the adapter was built with, so the
                    // adapter refreshes from the now-updated contents.
                    mAdapter.replaceData(collectMsgs);
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                MPLog.e(TAG, "getCollectMsgs-onError:" + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request leaves page unchanged, so scrolling to the end again
                        // retries the same page.
                        mAdapter.loadMoreFail();
                        hideProgressDialog();
                        Toast.makeText(getApplicationContext(), getString(R.string.failed_get_collection), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Returns a one-element list holding the text of the first title inside the first head
     * element. Any exception gives null instead: a network or parse error, or an
     * IndexOutOfBoundsException when either element is missing.
     */
    private List<String> getWebTitle(String url) {
        List<String> titles = new ArrayList<>();// 标题
        try {
            // Jsoup.connect(url).get() blocks while it downloads the page and parses it into a
            // Document.
            Document doc = Jsoup.connect(url).get();
            Elements newsHeadlines = doc.select("head");
            Elements imgsElement = doc.select("img[src$=.jpg]");

            titles.add(newsHeadlines.get(0).select("title").get(0).text());

            return titles;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按 IM 用户名从服务器查询用户信息并保存到本地
     */
    private void getUsersFromServer(final String id) {
        // The dialog is shown through runOnUiThread so this method can be called from inside the
        // loadMore callback.
        runOnUiThread(() -> {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        });

        EMAPIManager.getInstance().getUserByImUser(id, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONObject jsonObject = new JSONObject(value);
                    // MPUserEntity.create may return null. In that case nothing is saved, but the
                    // dialog is still dismissed and the list still redrawn below.
                    MPUserEntity entity = MPUserEntity.create(jsonObject.optJSONObject("entity"));
                    if (entity != null) {
                        EaseUser user = new EaseUser();
                        user.setAlias(entity.getAlias());
                        user.setAvatar(entity.getAvatar());
                        user.setEmail(entity.getEmail());
                        user.setId(entity.getId());
                        user.setPinyin(entity.getPinyin());
                        user.setNickname(entity.getUsername());
                        AppHelper.getInstance().getModel().saveUserInfo(entity);
                    }

                    runOnUiThread(() -> {
                        // 隐藏加载进度框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Rebinds every row, so rows whose user was missing can now show the
                        // profile saved above.
                        mAdapter.notifyDataSetChanged();
                    });
                } catch (Exception e) {
                    // A bad response is only printed here, so the dialog shown at the start of
                    // this method stays on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                // On error the dialog is dismissed without checking whether another lookup or a
                // page load is still running.
                runOnUiThread(() -> progressDialog.dismiss());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving its activity's
        // window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //详情、搜索或筛选页返回时删除指定的收藏
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CODE_FAV_DETAIL
                || requestCode == REQUEST_CODE_SEARCH_KEYWORD
                || requestCode == REQUEST_CODE_SEARCH_TYPE)) {
            if (data == null) {
                return;
            }

            final String deleteMessageId = data.getStringExtra("deleteMessageId");
            // With no deleteMessageId, nothing is deleted and the list is not reloaded.
            if (!TextUtils.isEmpty(deleteMessageId)) {
                showProgressDialog();

                EMAPIManager.getInstance().deleteCollect(deleteMessageId, new EMDataCallBack<String>() {

                    @Override
                    public void onSuccess(String value) {
                        // The reload runs one second after the server confirms deletion, on the
                        // main looper, so the UI calls inside need no runOnUiThread. A screen left
                        // in the meantime reloads nothing.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed()) return;
                                hideProgressDialog();
                                Toast.makeText(getApplicationContext(), getString(R.string.tip_delete_success), Toast.LENGTH_SHORT).show();
                                // Setting page back to 1 makes loadMore clear collectMsgs and
                                // refetch from the start, so the deleted favorite drops out.
                                page = 1;
                                loadMore();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(int error, String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideProgressDialog();
                                // A failed delete leaves the list and page as they were, so the
                                // item stays visible.
                                Toast.makeText(getApplicationContext(), getString(R.string.tip_delete_failed), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }

    private class HeaderViewClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each button opens FavFilterListActivity with its own type value; for example,
            // btn_media sends "img". The result comes back under REQUEST_CODE_SEARCH_TYPE. A view
            // id not listed here does nothing.
            switch (v.getId()) {
                case R.id.btn_history:
                    Intent intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "txt");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_chatmsgs:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "video");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_media:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "img");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_voice:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "audio");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_file:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "file");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_link:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "link");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
                case R.id.btn_card:
                    intent = new Intent(FavListActivity.this, FavFilterListActivity.class);
                    intent.putExtra("type", "card");
                    startActivityForResult(intent, REQUEST_CODE_SEARCH_TYPE);
                    break;
            }
        }
    }
}
