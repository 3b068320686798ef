/*
 * Shared screen behind the admin and mute lists. Each subclass supplies the title and three server
 * calls: load, add and remove. Any successful change triggers a full reload. The reload replaces
 * the list on the UI thread. Adding opens the group member picker and sends the ids it returns.
 * Removing is done by tapping a row.
 */
package com.hyphenate.officeautomation.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.ui.meeting.GroupMemberInviteActivity;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.adapter.GroupAdminAdapter;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.ui.BaseActivity;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of some of a group's members (extra "groupEntity") kept on the server: "add" picks members
 * of the group, each row's remove button takes one off the list.
 */
abstract class GroupUsersActivity extends BaseActivity {

    /**
     * Request code that marks a result as coming from the member picker.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Set in onCreate before the first load, so the subclass hooks can read the group id.
     */
    protected MPGroupEntity groupEntity;
    /**
     * Backs the adapter; row positions index this list when removing.
     */
    private final List<MPUserEntity> users = new ArrayList<>();
    private final GroupAdminAdapter adapter = new GroupAdminAdapter();

    protected abstract int title();

    protected abstract void load(EMDataCallBack<String> callBack);

    protected abstract void add(List<Integer> userIds, EMDataCallBack<String> callBack);

    protected abstract void remove(int userId, EMDataCallBack<String> callBack);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_users);
        groupEntity = getIntent().getParcelableExtra("groupEntity");
        ((TextView) $(R.id.tv_title)).setText(title());
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.tv_add).setOnClickListener(v -> startActivityForResult(new Intent(this, GroupMemberInviteActivity.class)
                .putExtra("groupId", groupEntity.getId()), REQUEST_PICK));
        RecyclerView list = $(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Tapping a row removes that user at once, with no confirmation, then reloads on success.
        adapter.setItemClickListener((view, position) -> remove(users.get(position).getId(), reloadAfter()));
        reload();
    }

    private void reload() {
        load(new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONArray entities = new JSONObject(value).getJSONArray("entities");
                    runOnUiThread(() -> {
                        // Cleared before refilling, so repeated reloads never duplicate rows.
                        users.clear();
                        users.addAll(MPUserEntity.create(entities));
                        adapter.setData(users);
                    });
                } catch (JSONException e) {
                    // A reply the parser rejects is shown with the class name through
                    // BaseActivity's helper.
                    runOnUiThread(() -> toastInvalidResponse(getClass().getSimpleName(), value));
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> MyToast.showErrorToast(errorMsg));
            }
        });
    }

    /** Reloads the list once a change went through; tells the server's refusal otherwise. */
    private EMDataCallBack<String> reloadAfter() {
        return new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                // Reloads rather than editing locally, so the list always matches the server after
                // each change.
                runOnUiThread(() -> reload());
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> MyToast.showErrorToast(errorMsg));
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            List<Integer> ids = new ArrayList<>();
            // Only a RESULT_OK reply from the picker is read, and its "selectedUsers" users are
            // reduced to ids.
            for (MPUserEntity user : data.<MPUserEntity>getParcelableArrayListExtra("selectedUsers")) {
                ids.add(user.getId());
            }
            // An empty pick sends nothing to the server.
            if (!ids.isEmpty()) {
                add(ids, reloadAfter());
            }
        }
    }

    /** {"chatGroupId": group id, "userIds": [ids]}. */
    protected String body(List<Integer> userIds) {
        try {
            return new JSONObject().put("chatGroupId", groupEntity.getId()).put("userIds", new JSONArray(userIds)).toString();
        } catch (JSONException e) {
            // Wrapped as unchecked so that callers of body need no try block.
            throw new IllegalArgumentException(e);
        }
    }
}
