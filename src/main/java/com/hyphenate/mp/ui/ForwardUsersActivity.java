/*
 * Lists groups first, then company users, and lets the user tick conversation ids to send to. The
 * picks live in the map selected, keyed by conversation id and seeded from the incoming extra,
 * while items and names run in parallel so a row's position finds its SelectedItem. Groups come at
 * once from the local client; users are fetched from the server and appended on the UI thread,
 * each time rebuilding the adapter and restoring the ticks from the map. done() returns the map as
 * the result's "selectedItems".
 */
package com.hyphenate.mp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.adapter.SelectedItem;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks groups and colleagues to send to (extras "selectedItems", "isMultiSelect"); the result's
 * "selectedItems" holds the picked ones. A single pick returns at once, several return with "确定".
 */
public class ForwardUsersActivity extends BaseActivity {

    /**
     * items and names keep the same length and order; a row's position indexes both.
     */
    private final List<SelectedItem> items = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Keyed by conversation id, so a tapped row toggles one entry; the caller's map is used as
     * given when present.
     */
    private HashMap<String, SelectedItem> selected;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        HashMap<String, SelectedItem> given = (HashMap<String, SelectedItem>) getIntent().getSerializableExtra("selectedItems");
        selected = given == null ? new HashMap<>() : given;
        boolean multi = getIntent().getBooleanExtra("isMultiSelect", false);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setPadding(32, 32, 32, 32);
        ok.setOnClickListener(v -> done());
        listView = new ListView(this);
        listView.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SelectedItem item = items.get(position);
            // In single mode the earlier pick is dropped first, so the tapped row is always put
            // and returned alone.
            if (!multi) selected.clear();
            // remove returns the old entry when the id was already picked, which unpicks it;
            // otherwise the item is added. Tapping a ticked group once removes it, and tapping
            // again puts it back.
            if (selected.remove(item.conversationId) == null) selected.put(item.conversationId, item);
            if (!multi) done();
        });
        if (multi) layout.addView(ok);
        layout.addView(listView);
        setContentView(layout);
        for (EMGroup group : EMClient.getInstance().groupManager().getAllGroups()) {
            items.add(new SelectedItem(group.getGroupId(), true));
            names.add(group.getGroupName());
        }
        show();
        // Needs a signed-in user; the tenant id chooses whose users are fetched.
        int tenantId = UserProvider.getInstance().getLoginUser().getEntityBean().getTenantId();
        EMAPIManager.getInstance().getAllUsers(tenantId, 0, 1000, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                // List changes and adapter work are posted to the UI thread, since the views may
                // only be touched there.
                runOnUiThread(() -> {
                    try {
                        // A reply without an "entities" array throws JSONException and ends in the
                        // invalid-response toast, leaving only the groups listed.
                        for (MPUserEntity user : MPUserEntity.create(new JSONObject(value).getJSONArray("entities"))) {
                            items.add(new SelectedItem(user.getImUserId(), false));
                            names.add(user.getRealName());
                        }
                        show();
                    } catch (JSONException e) {
                        toastInvalidResponse("ForwardUsersActivity", value);
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> toastInvalidResponse("ForwardUsersActivity", errorMsg));
            }
        });
    }

    private void show() {
        // A new adapter drops the ticks, so the loop sets each row from the map again; row i is
        // items.get(i).
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < items.size(); i++) {
            listView.setItemChecked(i, selected.containsKey(items.get(i).conversationId));
        }
    }

    private void done() {
        // The whole map goes back, including entries passed in that match no row of this list.
        setResult(RESULT_OK, new Intent().putExtra("selectedItems", selected));
        finish();
    }
}
