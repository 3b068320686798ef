/*
 * Builds the app-entry screen from a fixed set of tiles and a four-column grid of apps from
 * GridAppsAdapter. initView finds the views and sets up the grid, initListener wires the tile
 * clicks, and initData attaches the adapter. Both of the later steps use fields that initView
 * fills, so initView must run first. The sign-in tile opens SignInActivity, the other eight tiles
 * show the same short toast, and a tap on a grid item shows a toast with its position.
 */
package com.hyphenate.officeautomation.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.mp.adapter.GridAppsAdapter;
import com.hyphenate.mp.ui.SignInActivity;
import com.hyphenate.mp.widget.GridDivider;
import com.hyphenate.officeautomation.R;

/**
 * The fragment is its own grid click listener, and GridAppsAdapter reports taps to onitemClick.
 */
public class AppFragment extends BaseFragment implements GridAppsAdapter.OnItemClickListener {

    private static final String TAG = "AppFragment";
    private View llSignIn;
    private View llClockIn;
    private View llApproval;
    private View llAnnouncement;
    private View llReport;
    private View llCall;
    private View llVideo;
    private View llCustomManager;
    private View llTecentDocument;
    private RecyclerView recyclerView;

    @Override
    public void initView(View view) {
        super.initView(view);
        llSignIn = view.findViewById(R.id.ll_signin);
        llClockIn = view.findViewById(R.id.ll_clockin);
        llApproval = view.findViewById(R.id.ll_approval);
        llAnnouncement = view.findViewById(R.id.ll_announcement);
        llReport = view.findViewById(R.id.ll_report);
        llCall = view.findViewById(R.id.ll_call);
        llVideo = view.findViewById(R.id.ll_video);
        llCustomManager = view.findViewById(R.id.ll_custom_manager);
        llTecentDocument = view.findViewById(R.id.ll_tecent_document);

        recyclerView = view.findViewById(R.id.recycler_view);


        // Span count 4 puts four items in each row of the vertical grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        //添加分隔线
        GridDivider gridDivider = new GridDivider(getContext(), 2, getResources().getColor(R.color.light_gray));
        recyclerView.addItemDecoration(gridDivider);

    }

    @Override
    public void initListener() {
        super.initListener();
        // With no attached activity there is no application context, so the method returns before
        // setting any listener and every tile stays unclickable.
        if(getActivity() == null){
            return;
        }
        // Kept final so the anonymous listeners below can capture it; toasts built with the
        // application context hold no reference to the activity.
        final Context appContext = getActivity().getApplicationContext();
        llSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tiles, this one opens a new screen instead of showing a toast.
                startActivity(new Intent(getContext(), SignInActivity.class));
            }
        });
        llClockIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llCustomManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
        llTecentDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(appContext, "开发中，敬请期待！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Registering this fragment here sends every grid tap to onitemClick.
        GridAppsAdapter adapter = new GridAppsAdapter(getContext());
        adapter.setOnItemClickListener(this);
        // Needs recyclerView from initView; if initView has not run, this call throws
        // NullPointerException.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onitemClick(int position) {
        // position is zero-based, so the toast adds one; a tap on the first item (position 0)
        // shows 1.
        Toast.makeText(getActivity(), "你点击了第" + (position+1) + "个子项", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getLayout() {
        // This layout must contain every view ID looked up in initView, because each lookup result
        // is used without a null check.
        return R.layout.fragment_app;
    }
}
