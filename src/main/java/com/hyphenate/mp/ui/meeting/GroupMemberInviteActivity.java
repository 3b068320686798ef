/*
 * Lets the user pick members of a chat group. It loads the group detail for the groupId extra,
 * lists the members with checkboxes, filters them as the search text changes, and returns the
 * picked users as a parcelable list when the right button is pressed. allMembers holds the full
 * loaded list, and allMembersTemp is the list the adapter shows; each load and each filter refills
 * allMembersTemp from allMembers. selectedUsers is keyed by user id and is kept across filtering.
 * pickStatus 2 marks the current user, shown checked and disabled; 1 marks a picked user and 0 an
 * unpicked one.
 */
package com.hyphenate.mp.ui.meeting;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.easemob.hxt.R;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.MPClient;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.mp.widget.ClearEditText;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzletterssidebar.utils.CharacterParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberInviteActivity extends BaseActivity {

    private static String TAG = "GroupMemberInviteActivity";

    private ImageView ivBack;
    private Button tvRight;
    private RecyclerView recyclerView;
    private MemberAdapter mAdapter;
    private ClearEditText mClearEditText;

    /**
     * Is 0 when the groupId extra is missing, and loadGroupMembers then returns at once, leaving
     * the list empty.
     */
    private int chatGroupId;
    private ArrayList<MPUserEntity> allMembers = new ArrayList<>();
    private ArrayList<MPUserEntity> allMembersTemp = new ArrayList<>();
    /**
     * Keyed by user id, so checking the same user twice stores them once and unchecking removes
     * them.
     */
    private Map<Integer, MPUserEntity> selectedUsers = new HashMap<Integer, MPUserEntity>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_memeber_invite);

        chatGroupId = getIntent().getIntExtra("groupId", 0);
        initViews();
        initListeners();

        // Request group members
        loadGroupMembers();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvRight = (Button) findViewById(R.id.tv_right);
        recyclerView = (RecyclerView) findViewById(R.id.recylerview);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
    }

    private void initListeners() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(divider);

        // The adapter is given allMembersTemp itself. filterData and the loader later refill that
        // same list and call notifyDataSetChanged instead of giving the adapter a new list.
        mAdapter = new MemberAdapter(allMembersTemp);
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setEmptyView(R.layout.lfile_emptyview);
        recyclerView.setAdapter(mAdapter);
        // Fires for the checkbox registered through addOnClickListener in convert. By this time
        // the box has already toggled, so isChecked is the new state.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MPUserEntity userEntity = (MPUserEntity)adapter.getItem(position);
                if (view instanceof CheckBox) {
                    CheckBox cb = (CheckBox)view;
                    // The current user's box is disabled in convert, so it never changes
                    // pickStatus or selectedUsers here.
                    if (cb.isEnabled()) {
                        if (cb.isChecked()) {
                            userEntity.setPickStatus(1);
                            selectedUsers.put(userEntity.getId(), userEntity);
                        }
                        else {
                            userEntity.setPickStatus(0);
                            selectedUsers.remove(userEntity.getId());
                        }
                    }
                }
            }
        });

        // Runs on both gaining and losing focus, and both set left, vertically centred text.
        mClearEditText.setOnFocusChangeListener((View v, boolean hasFocus)->{
            mClearEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                filterData(content);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds a new list from the map's values, so the order follows the HashMap, not the
        // screen. The current user is never in it.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Set result and finish
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selectedUsers", new ArrayList<MPUserEntity>(selectedUsers.values()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * An empty filter restores all members. Otherwise a member is kept if their real name contains
     * the text or if CharacterParser's spelling of the name starts with it. For example, "ab"
     * keeps a member named "Kabir" but drops "Lee" unless Lee's spelling starts with "ab".
     */
    private void filterData(String filterStr) {
        List<MPUserEntity> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList.addAll(allMembers);
        } else {
            filterDateList.clear();
            synchronized (allMembersTemp) {
                for (MPUserEntity sortModel : allMembers) {
                    String name = sortModel.getRealName();
                    if (name.contains(filterStr) || CharacterParser.getInstance().getSelling(name).startsWith(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        // The list is cleared and refilled rather than replaced because the adapter holds this
        // list object.
        allMembersTemp.clear();
        allMembersTemp.addAll(filterDateList);
        mAdapter.notifyDataSetChanged();
    }

    private void loadGroupMembers() {
        if (chatGroupId == 0) {
            return;
        }
        // Passed as a fixed false to the member-list request.
        boolean isFetchAllMembers = false;
        EMAPIManager.getInstance().getGroupDetailWithMemberList(
                chatGroupId,
                isFetchAllMembers,
                new EMDataCallBack<String>() {
                    @Override
                    public void onSuccess(String result) {
                        // Results that arrive after the screen has started closing are dropped.
                        if (isFinishing()) return;
                        final JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result).optJSONObject("entity");
                            final JSONArray userArray = jsonObject.optJSONArray("userList");
                            final JSONObject chatGroupObj = jsonObject.optJSONObject("chatgroup");
                            final JSONArray userChatGroupArray = jsonObject.optJSONArray("userChatGroupRelationshipList");
                            // When the chatgroup object does not parse into a group, the lists
                            // stay unchanged, but the adapter is still notified.
                            final MPGroupEntity mpGroupEntity = MPGroupEntity.create(chatGroupObj);
                            if (mpGroupEntity != null) {
                                mpGroupEntity.setUserMaps(MPUserEntity.create(userArray));
                            }

                            // The lists and the adapter change on the UI thread because the
                            // adapter reads allMembersTemp while drawing.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mpGroupEntity != null) {
                                        allMembers.clear();
                                        for (MPUserEntity userEntity : mpGroupEntity.getUserMaps().values()) {
                                            // The current user stays in the list, but with
                                            // pickStatus 2, so their box is shown checked and
                                            // locked.
                                            if (userEntity.getId() == MPClient.get().getCurrentUser().getId()) {
                                                userEntity.setPickStatus(2);
                                                allMembers.add(userEntity);
                                            }
                                            else {
                                                allMembers.add(userEntity);
                                            }
                                        }

                                        allMembersTemp.clear();
                                        allMembersTemp.addAll(allMembers);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            MPLog.e(TAG, "getGroupDetailWithMemberList json parse error");
                        }
                    }

                    @Override
                    public void onError(int code, String error) {
                        // A failed request only logs, and the list stays as it was, which is empty
                        // on first load.
                        MPLog.e(TAG, "getGroupDetailWithMemberList error->" + error);
                        runOnUiThread(new Runnable() {
                            public void run() {

                            }
                        });
                    }
                });
    }


    class MemberAdapter extends BaseQuickAdapter<MPUserEntity, BaseViewHolder> {

        public MemberAdapter(List<MPUserEntity> data) {
            super(R.layout.layout_item_group_member, data);
        }

        @Override protected void convert(BaseViewHolder helper, MPUserEntity item) {
            helper.addOnClickListener(R.id.cb);
            if(item != null) {
                helper.setText(R.id.tv_nick, item.getRealName());
                // pickStatus drives both checked and enabled on every bind, so recycled rows do
                // not keep the previous user's box state: 2 gives checked and disabled, 1 checked
                // and enabled, 0 unchecked and enabled.
                int state = item.getPickStatus();
                final CheckBox cbState = helper.getView(R.id.cb);
                if (state == 2) {
                    cbState.setEnabled(false);
                    cbState.setChecked(true);
                }
                else if (state == 1) {
                    cbState.setChecked(true);
                    cbState.setEnabled(true);
                }
                else if (state == 0) {
                    cbState.setChecked(false);
                    cbState.setEnabled(true);
                }
            }
        }
    }
}
