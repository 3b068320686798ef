package com.hyphenate.officeautomation.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.mp.AppHelper;
import com.hyphenate.mp.cache.TenantOptionCache;
import com.hyphenate.officeautomation.fragment.HomeMeetingFragment;
import com.hyphenate.mp.rest.EMMyOrgUsersRequest;
import com.hyphenate.officeautomation.R;

import java.util.ArrayList;
import java.util.List;

/** The main screen after signing in: a tab bar over the home screens. */
public class MainActivity extends BaseActivity {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
