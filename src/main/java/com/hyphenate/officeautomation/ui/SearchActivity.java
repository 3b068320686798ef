package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.hyphenate.easeui.domain.GroupBean;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.ui.contact.ContactDetailActivity;
import com.hyphenate.officeautomation.domain.SearchContactsBean;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.fragment.SearchAllFragment;
import com.hyphenate.officeautomation.http.BaseRequest;
import com.hyphenate.officeautomation.listener.MyTextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * The global search: the typed text goes to SearchAllFragment; "more" under the contacts or groups
 * lists every match of that kind.
 */
public class SearchActivity extends BaseActivity {

    private EditText etSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        etSearch = $(R.id.et_search);
        SearchAllFragment fragment = new SearchAllFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commitNow();
        etSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                fragment.refresh(s.toString().trim());
            }
        });
    }

    /** position 0: all contacts the server finds; 1: all known groups whose name contains the text. */
    public void onMoreClick(int position) {
        String text = etSearch.getText().toString().trim();
        if (position == 0) {
            EMAPIManager.getInstance().getSearchUser(BaseRequest.getTenantId(), text, 0, 100, new EMDataCallBack<String>() {
                @Override
                public void onSuccess(String value) {
                    List<String> names = new ArrayList<>();
                    List<Intent> targets = new ArrayList<>();
                    for (SearchContactsBean.EntitiesBean user : new Gson().fromJson(value, SearchContactsBean.class).getEntities()) {
                        names.add(user.getRealName());
                        targets.add(new Intent(activity, ContactDetailActivity.class).putExtra("userId", user.getId())
                                .putExtra("imUserId", user.getEasemobName()));
                    }
                    runOnUiThread(() -> showAll(names, targets));
                }

                @Override
                public void onError(int error, String errorMsg) {
                    runOnUiThread(() -> toastInvalidResponse("SearchActivity", errorMsg));
                }
            });
            return;
        }
        List<String> names = new ArrayList<>();
        List<Intent> targets = new ArrayList<>();
        ArrayList<GroupBean> groups = AppHelper.getInstance().getModel().getExtGroupList();
        for (GroupBean group : groups == null ? new ArrayList<GroupBean>() : groups) {
            if (group.getNick() != null && group.getNick().contains(text)) {
                names.add(group.getNick());
                targets.add(new Intent(this, ChatActivity.class).putExtra("chatType", 2).putExtra("userId", group.getImGroupId()));
            }
        }
        showAll(names, targets);
    }

    private void showAll(List<String> names, List<Intent> targets) {
        new AlertDialog.Builder(this).setItems(names.toArray(new String[0]),
                (dialog, which) -> startActivity(targets.get(which))).show();
    }
}
