/*
 * Downloads up to 1000 users of one company in a single call, caches them through the app model,
 * and shows their real names as a checkable list. Rows are pre-checked from the ids passed in.
 * Rows in "pickedList" are locked on. On confirm, only newly checked ids are returned. The org map
 * passes through unchanged. The list is built on the UI thread after the download returns.
 */
package com.hyphenate.officeautomation.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks members among the company's users. In: "pickedUidList" (the ids already picked),
 * "pickedList" (ids shown checked that can't be unchecked, left out of the result) and
 * "pickedOrgIdMap" (orgId -> companyId); the result carries "pickedUidList" and "pickedOrgIdMap" back.
 */
public class GroupAddMemberActivity extends BaseActivity {

    /** The company the app signs in to (EMRequestManager.login sends tenantId 1). */
    private static final int COMPANY_ID = 1;

    /**
     * Same order as the list rows, so a row position indexes this list directly.
     */
    private final List<MPUserEntity> users = new ArrayList<>();
    /**
     * Ids that stay checked and are never returned; filled before the download so the first
     * display already sees them.
     */
    private final List<Integer> fixed = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add_member);
        listView = $(R.id.list_members);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        List<Integer> given = getIntent().getIntegerArrayListExtra("pickedList");
        if (given != null) fixed.addAll(given);
        listView.setOnItemClickListener((parent, view, i, id) -> {
            // In multiple-choice mode the ListView toggles the row before this listener runs, so
            // setting a locked row back to checked undoes any uncheck.
            if (fixed.contains(users.get(i).getId())) listView.setItemChecked(i, true);
        });
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.tv_confirm).setOnClickListener(v -> confirm());
        EMAPIManager.getInstance().getAllUsers(COMPANY_ID, 0, 1000, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    List<MPUserEntity> list = MPUserEntity.create(new JSONObject(value).getJSONArray("entities"));
                    AppHelper.getInstance().getModel().saveUsersList(list);
                    // The adapter and check states must be set on the UI thread, whichever thread
                    // delivers the reply.
                    runOnUiThread(() -> show(list));
                } catch (JSONException e) {
                    // A reply without an "entities" array is reported like a network error, as a
                    // toast.
                    onError(-1, e.getMessage());
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> MyToast.showErrorToast(errorMsg));
            }
        });
    }

    private void show(List<MPUserEntity> list) {
        users.addAll(list);
        List<String> names = new ArrayList<>();
        for (MPUserEntity u : users) names.add(u.getRealName());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        List<Integer> picked = getIntent().getIntegerArrayListExtra("pickedUidList");
        for (int i = 0; i < users.size(); i++) {
            // Parsed as (picked && contains) || locked, so a locked id is checked even when
            // "pickedUidList" is missing.
            listView.setItemChecked(i, picked != null && picked.contains(users.get(i).getId()) || fixed.contains(users.get(i).getId()));
        }
    }

    private void confirm() {
        ArrayList<Integer> picked = new ArrayList<>();
        for (int i = 0; i < users.size(); i++) {
            // Confirming before the download finishes returns an empty id list, since users is
            // still empty.
            if (listView.isItemChecked(i) && !fixed.contains(users.get(i).getId())) picked.add(users.get(i).getId());
        }
        // The org map is handed back exactly as received; this screen never changes it.
        Serializable orgs = getIntent().getSerializableExtra("pickedOrgIdMap");
        setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("pickedUidList", picked)
                .putExtra("pickedOrgIdMap", orgs));
        finish();
    }
}
