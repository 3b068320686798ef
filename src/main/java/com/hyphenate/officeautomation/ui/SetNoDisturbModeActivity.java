/*
 * Lists the names of all muted conversations in a plain list, read once from NoDisturbManager when
 * the screen is created, so entries changed while it is open are not shown until it is created
 * again.
 */
package com.hyphenate.officeautomation.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.mp.manager.NoDisturbManager;
import com.hyphenate.officeautomation.R;
import com.hyphenate.officeautomation.domain.NoDisturbEntity;

import java.util.ArrayList;
import java.util.List;

/** Do not disturb: the conversations whose notifications are muted. */
public class SetNoDisturbModeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_no_disturb_mode);
        $(R.id.iv_back).setOnClickListener(v -> finish());
        List<String> names = new ArrayList<>();
        for (NoDisturbEntity entity : NoDisturbManager.getInstance().getAllNoDisturb()) {
            names.add(entity.getName());
        }
        ListView listView = $(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // The empty-state text replaces the blank list only when no muted conversation was found.
        $(R.id.tv_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
