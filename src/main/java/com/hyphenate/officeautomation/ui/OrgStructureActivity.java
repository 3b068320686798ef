package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.entity.LoginUser;
import com.hyphenate.mp.utils.UserProvider;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.domain.MPUserEntity;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A department (extras "orgId", "orgName") and its members; a member opens their contact page. */
public class OrgStructureActivity extends BaseActivity {

    private static final String TAG = "OrgStructureActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_structure);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) $(R.id.tv_title)).setText(getIntent().getStringExtra("orgName"));
        LoginUser user = UserProvider.getInstance().getLoginUser();
        if (user == null) {
            finish();
            return;
        }
        int orgId = getIntent().getIntExtra("orgId", 0);
        EMAPIManager.getInstance().getSubOrgsOfUsers(user.getEntityBean().getTenantId(), orgId, 0, 1000, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                runOnUiThread(() -> {
                    try {
                        showMembers(MPUserEntity.create(new JSONObject(value).getJSONArray("entities")));
                    } catch (JSONException e) {
                        toastInvalidResponse(TAG, value);
                    }
                });
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> toastInvalidResponse(TAG, errorMsg));
            }
        });
    }

    private void showMembers(List<MPUserEntity> members) {
        List<String> names = new ArrayList<>();
        for (MPUserEntity member : members) {
            names.add(member.getRealName());
        }
        ListView listView = $(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, ContactDetailActivity.class).putExtra("userId", members.get(position).getId())));
    }
}
