package com.hyphenate.officeautomation.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.easeui.domain.MPGroupEntity;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.mp.ui.ExistGroupsActivity;
import com.hyphenate.officeautomation.fragment.HomeMeetingFragment;
import com.hyphenate.mp.rest.EMMyOrgUsersRequest;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;
import com.hyphenate.officeautomation.ui.group.GroupAddMemberActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen after signing in: a tab bar over the home screens, and above them the entries to
 * search, @me, the scanner and a new group chat (members picked, then the user's groups or a new one).
 */
public class MainActivity extends BaseActivity {

    private static final int PICK_GROUP_MEMBERS = 1;
    /** The kind of group that the app creates (GroupBean.getGroupType: 2 for a discussion group). */
    private static final int DISCUSSION_GROUP = 2;

    public static MainActivity instance;
    private final List<Fragment> tabs = new ArrayList<>();
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        setSwipeEnabled(false);
        tabLayout = $(R.id.tab_layout);
        $(R.id.tv_search).setOnClickListener(v -> startActivity(new Intent(this, SearchActivity.class)));
        $(R.id.tv_at_me).setOnClickListener(v -> startActivity(new Intent(this, AtMeListActivity.class)));
        $(R.id.tv_scan).setOnClickListener(v -> startActivity(new Intent(this, QrCodeActivity.class)));
        $(R.id.tv_group_chat).setOnClickListener(v -> startActivityForResult(new Intent(this, GroupAddMemberActivity.class),
                PICK_GROUP_MEMBERS));
        addTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        if (!tabs.isEmpty()) {
            // Back from the language screen, which is reached from the last tab ("me"): reopen it.
            boolean languageChange = getIntent().getBooleanExtra("language_change", false);
            tabLayout.selectTab(tabLayout.getTabAt(languageChange ? tabs.size() - 1 : 0));
        }
        TenantOptionCache.getInstance().refresh();
        AppHelper.getInstance().loadServerConfig();
        new EMMyOrgUsersRequest().request();
    }

    /** The home screens, one tab each, in tab-bar order; the "me" tab stays last. */
    private void addTabs() {
        addTab(R.string.tab_work, new com.hyphenate.officeautomation.fragment.AppChannelFragment());
        addTab(R.string.tab_apps, new com.hyphenate.officeautomation.fragment.AppFragment());
        addTab(R.string.tab_remind, new com.hyphenate.officeautomation.fragment.RemindFragment());
        addTab(R.string.tab_meeting, new HomeMeetingFragment());
        addTab(R.string.tab_conference, new com.hyphenate.officeautomation.fragment.HomeConferenceFragment());
        addTab(R.string.tab_me, new com.hyphenate.officeautomation.fragment.MyFragment());
    }

    private void addTab(int titleRes, Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        String tag = "tab" + tabs.size();
        Fragment restored = fm.findFragmentByTag(tag);
        if (restored != null) {
            fragment = restored;
        } else {
            fm.beginTransaction().add(R.id.fl_container, fragment, tag).commitNow();
        }
        tabs.add(fragment);
        tabLayout.addTab(tabLayout.newTab().setText(titleRes), false);
    }

    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.size(); i++) {
            if (i == position) {
                transaction.show(tabs.get(i));
            } else {
                transaction.hide(tabs.get(i));
            }
        }
        transaction.commit();
    }

    /** The members are picked: the user's groups are listed with them, to open one or create a new one. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_GROUP_MEMBERS || resultCode != RESULT_OK) {
            return;
        }
        EMAPIManager.getInstance().getCollectedGroups(0, 1000, DISCUSSION_GROUP, new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                ArrayList<MPGroupEntity> groups = new ArrayList<>();
                try {
                    JSONArray entities = new JSONObject(value).getJSONArray("entities");
                    for (int i = 0; i < entities.length(); i++) {
                        groups.add(MPGroupEntity.create(entities.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    onError(-1, value);
                    return;
                }
                runOnUiThread(() -> startActivity(new Intent(MainActivity.this, ExistGroupsActivity.class).putExtras(data)
                        .putParcelableArrayListExtra("groups", groups)));
            }

            @Override
            public void onError(int error, String errorMsg) {
                runOnUiThread(() -> toastInvalidResponse("MainActivity", errorMsg));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
