/*
 * Shows the signed-in user's scheduled meetings in a vertical list and refreshes it after a
 * meeting's detail screen reports a change. onCreate builds the views and then calls loadMore,
 * which asks FrtcClient for the meeting list using the current session. The reply is handled on
 * the UI thread: the JSON is parsed, only "reservation" entries are kept, they are sorted latest
 * start first, and the adapter is told to redraw. The adapter is given the same meetingEntities
 * list that loadMore refills in place. A progress dialog covers each request and is closed on
 * success, on error and in onDestroy.
 */
package com.hyphenate.mp.meeting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.easemob.hxt.R;
import com.easemob.sqt.FrtcClient;
import com.hyphenate.easeui.token.TokenManager;
import com.hyphenate.officeautomation.widget.SimpleDividerItemDecoration;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.meeting.entity.MeetingEntity;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;
import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeetingListActivity extends BaseActivity {
    private static final String TAG = "MeetingListActivity";
    /**
     * Tags the detail-screen launch so onActivityResult reloads only for this request and only on
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_ITEM = 1;
    private ImageView ivBack;
    private RecyclerView mRecyclerView;

    /**
     * The adapter is built with this list object, so loadMore clears and refills it in place and
     * then calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<MeetingEntity> meetingEntities = new ArrayList<>();
    private MeetingListAdapter mAdapter;
    private ProgressDialog progressDialog;

    /**
     * Taken from total_page_num and total_size in each reply; optInt leaves 0 when a key is
     * missing or not a number.
     */
    private int totalPageNum;
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_meetinglist);
        initViews();
        initListeners();
        // The first load runs after initViews, because loadMore shows progressDialog and updates
        // mAdapter, both of which initViews creates.
        loadMore();
    }

    private void initViews() {
        ivBack = $(R.id.iv_back);
        mRecyclerView = $(R.id.recycler_view);

        // Shown at the start of every loadMore call and dismissed in both the success and the
        // error callback.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");

        LinearLayoutManager layoutManagerRead = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManagerRead);
        mAdapter = new MeetingListAdapter(this, meetingEntities);
        // The adapter is bound before setEmptyView, since it inflates the empty layout given by
        // resource id against the RecyclerView it is bound to.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.layout_empty_data);
        mRecyclerView.setAdapter(mAdapter);

        SimpleDividerItemDecoration simpleDividerItemDecoration =
                new SimpleDividerItemDecoration(this, ContextCompat.getDrawable(this, R.color.divider_color), DensityUtil.dip2px(this, 0.5f));
        mRecyclerView.addItemDecoration(simpleDividerItemDecoration);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item means there is no entity at that position, so the tap does nothing.
                MeetingEntity item = (MeetingEntity) adapter.getItem(position);
                if (item == null) {
                    return;
                }
                Intent intent = new Intent(MeetingListActivity.this, MeetingDetailActivity.class);
                // MeetingEntity is Parcelable, so the detail screen receives a copy of every field
                // that writeToParcel writes.
                intent.putExtra("item", item);
                startActivityForResult(intent, REQUEST_CODE_ITEM);
            }
        });

        // Paging is off: each request returns the whole list, which replaces the rows that were
        // shown.
        mAdapter.setEnableLoadMore(false);
    }

    private void initListeners() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed detail screen leaves the list as it is; only RESULT_OK from
        // REQUEST_CODE_ITEM triggers a reload.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ITEM) {
            loadMore();
        }
    }

    //请求更多数据
    private void loadMore() {
        // Each call replaces every row rather than appending, so it is used for the first load and
        // for every reload.
        progressDialog.show();
        FrtcClient.getInstance().getMeetingList(TokenManager.getInstance().getSession(), new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPLog.d(TAG, "getMeetingList-value:" + value);
                // The dialog and the adapter's list must only be touched on the main thread, so
                // all handling of the reply is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        try {
                            // A reply that is not a JSON object throws JSONException, which is
                            // caught below; the dialog is already closed and the rows stay as they
                            // were.
                            JSONObject jsonObject = new JSONObject(value);
                            totalPageNum = jsonObject.optInt("total_page_num");
                            totalSize = jsonObject.optInt("total_size");

                            JSONArray jSONArray = jsonObject.optJSONArray("meeting_schedules");

                            // An empty or missing array clears the rows shown before, so the
                            // empty view shows.
                            if (jSONArray == null || jSONArray.length() <= 0) {
                                meetingEntities.clear();
                                mAdapter.notifyDataSetChanged();
                                return;
                            }

                            List<MeetingEntity> entities = new ArrayList<>();
                            for (int i = 0; i < jSONArray.length(); i++) {
                                JSONObject item = jSONArray.optJSONObject(i);
                                // optString yields an empty string and optLong yields 0 for
                                // missing keys, so incomplete entries still build an entity.
                                String meetingNumber = item.optString("meeting_number");
                                String meetingName = item.optString("meeting_name");
                                String meetingType = item.optString("meeting_type");
                                String meetingPassword = item.optString("meeting_password");
                                String ownerName = item.optString("owner_name");
                                String ownerId = item.optString("owner_id");
                                String reservationID = item.optString("reservation_id");
                                long startTime = item.optLong("schedule_start_time");
                                long endTime = item.optLong("schedule_end_time");
                                String recurrenceType = item.optString("recurrence_type");
                                // Any other meeting type is dropped, so a non-empty array can
                                // still leave the list empty and show the empty view.
                                if ("reservation".equals(meetingType)) {
                                    entities.add(new MeetingEntity(meetingNumber, meetingName, meetingType, meetingPassword, ownerName,
                                            ownerId, reservationID, startTime, endTime, recurrenceType));
                                }
                            }
                            // Clearing before adding makes a reload replace the old rows instead
                            // of duplicating them.
                            meetingEntities.clear();
                            if (!entities.isEmpty()) {
                                meetingEntities.addAll(entities);
                            }

                            // Sorts by start time, latest first: starts of 2000 and 1000 end up in
                            // the order 2000, 1000. Comparing with > avoids the overflow that
                            // subtracting two longs and casting to int could cause.
                            meetingEntities.sort(new Comparator<MeetingEntity>() {
                                @Override
                                public int compare(MeetingEntity o1, MeetingEntity o2) {
                                    if (o1.getScheduleStartTime() == o2.getScheduleStartTime()) {
                                        return 0;
                                    }
                                    return o1.getScheduleStartTime() > o2.getScheduleStartTime() ? -1 : 1;
                                }
                            });
                            // The redraw runs after the sort, so the rows appear in their final
                            // order.
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse failure is only logged; no toast is shown.
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                // Any error shows a network-error toast and keeps the rows that were already
                // shown.
                MPLog.e(TAG, "getMeetingList-error:" + errorMsg);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        MyToast.showErrorToast("请求出错，请检查网络");
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog that is still showing when the screen goes away, so it does not outlive
        // its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
