/*
 * Gathers member ids, then creates the group on the backend in one request. Picked user ids go
 * into members at once; the picked departments are queried one after another by addOrgMembers,
 * each reply adding its users, and only when no department is left does create() post the group.
 * Any failed or unreadable reply ends the chain through failed(), which hides the progress dialog
 * and reports the reply, so no group is created. Backend callbacks hand all UI work to
 * runOnUiThread.
 */
package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.utils.MyToast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Creates a discussion group of the picked users (extra "pickedUidList") and of every user of the
 * picked departments (extra "pickedOrgIdMap", department id to company id); the new group is then
 * on the device, its chat opens and the screen closes with RESULT_OK and "groupEntity".
 */
public class CreateGroupActivity extends BaseActivity {

    private static final String TAG = "CreateGroupActivity";
    /**
     * A linked set: a user who is both picked and in a department, or in two departments, is sent
     * once, and ids keep the order they were added, picked users first.
     */
    private final Set<Integer> members = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        ArrayList<Integer> picked = getIntent().getIntegerArrayListExtra("pickedUidList");
        if (picked != null) {
            members.addAll(picked);
        }
        // orgs is null when the extra is absent, which the tap handler treats as an empty map; the
        // count label set next shows only the picked users, since department members join after
        // the tap.
        @SuppressWarnings("unchecked")
        Map<Integer, Integer> orgs = (Map<Integer, Integer>) getIntent().getSerializableExtra("pickedOrgIdMap");
        ((TextView) $(R.id.tv_members)).setText(getString(R.string.group_members_count, members.size()));
        $(R.id.iv_back).setOnClickListener(v -> finish());
        $(R.id.btn_create).setOnClickListener(v -> {
            // The name is trimmed, so a name of only spaces counts as empty.
            String name = ((EditText) $(R.id.et_group_name)).getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                MyToast.showErrorToast(getString(R.string.group_name_empty));
                return;
            }
            showProgressDialog();
            // The entries are copied into a new list, which addOrgMembers empties one by one
            // without touching the extra's map.
            addOrgMembers(new ArrayList<>((orgs == null ? new HashMap<Integer, Integer>() : orgs).entrySet()), name);
        });
    }

    /** Adds the users of each department in turn, then creates the group. */
    private void addOrgMembers(ArrayList<Map.Entry<Integer, Integer>> orgs, String name) {
        if (orgs.isEmpty()) {
            create(name);
            return;
        }
        // Taking the first entry out before the request makes each recursive call handle the next
        // department, and the empty check above ends the chain.
        Map.Entry<Integer, Integer> org = orgs.remove(0);
        // The map's value, the company id, goes first and the department id, its key, second.
        EMAPIManager.getInstance().getSubOrgsOfUsers(org.getValue(), org.getKey(), 0, 1000, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                try {
                    JSONArray users = new JSONObject(value).getJSONArray("entities");
                    for (int i = 0; i < users.length(); i++) {
                        members.add(users.getJSONObject(i).getInt("id"));
                    }
                    // Recursing only from the success callback keeps the requests strictly one
                    // after another.
                    addOrgMembers(orgs, name);
                } catch (JSONException e) {
                    failed(value);
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                failed(errorMsg);
            }
        });
    }

    private void create(String name) {
        String body;
        try {
            // For example, name "Ops" with members {3, 7} gives {"name":"Ops","userIds":[3,7]}.
            body = new JSONObject().put("name", name).put("userIds", new JSONArray(members)).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        EMAPIManager.getInstance().postCreateGroup(body, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                MPGroupEntity group;
                try {
                    group = MPGroupEntity.create(new JSONObject(value).getJSONObject("entity"));
                } catch (JSONException e) {
                    failed(value);
                    return;
                }
                // Creates the group's conversation on the device under its IM group id, and
                // saveGroupInfo stores its backend id, IM id and name, before the chat opens.
                EMClient.getInstance().chatManager().getConversation(group.getImChatGroupId(),
                        EMConversation.EMConversationType.GroupChat, true);
                AppHelper.getInstance().getModel().saveGroupInfo(new GroupBean(group.getId(), group.getImChatGroupId(), group.getName()));
                // The chat opens with chatType 2 and the IM id, the extras ChatActivity reads, and
                // the result carries the parsed group back to the caller.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    startActivity(new Intent(CreateGroupActivity.this, ChatActivity.class).putExtra("chatType", 2)
                            .putExtra("userId", group.getImChatGroupId()));
                    setResult(RESULT_OK, new Intent().putExtra("groupEntity", group));
                    finish();
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                failed(errorMsg);
            }
        });
    }

    /**
     * Runs its work on the UI thread because it is called from backend callbacks; the reply or
     * error message is logged through toastInvalidResponse.
     */
    private void failed(String reply) {
        runOnUiThread(() -> {
            hideProgressDialog();
            toastInvalidResponse(TAG, reply);
        });
    }
}
