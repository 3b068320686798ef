/*
 * Holds the tenant's options as an unmodifiable list that refresh replaces in one step after an
 * app server call, and answers from that list whether the watermark is on. Each refresh compares
 * the new values with the previous list and posts an EventTenantOptionChanged for each option name
 * whose value differs. Until the first successful refresh the list is empty, so isShowWaterMark
 * returns false.
 */
package com.hyphenate.mp.cache;

import android.text.TextUtils;

import com.hyphenate.eventbus.MPEventBus;
import com.hyphenate.mp.EMDataCallBack;
import com.hyphenate.mp.events.EventTenantOptionChanged;
import com.hyphenate.mp.utils.MPLog;
import com.hyphenate.officeautomation.domain.TenantOption;
import com.hyphenate.officeautomation.emrequest.EMAPIManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The tenant's options as last read from the app server. */
public class TenantOptionCache {

    private static final String TAG = "TenantOptionCache";
    private static final TenantOptionCache instance = new TenantOptionCache();
    /**
     * Volatile and always swapped for a new list, never changed in place, so readers on other
     * threads see either the whole old set or the whole new set.
     */
    private volatile List<TenantOption> options = Collections.emptyList();

    public static TenantOptionCache getInstance() {
        return instance;
    }

    public List<TenantOption> getAllOptions() {
        return options;
    }

    public boolean isShowWaterMark() {
        // Only the exact string "true" turns it on; a missing option or "TRUE" gives false.
        return "true".equals(valueOf(options, "watermark.enabled"));
    }

    /** Reads the options again; each option whose value changed is posted as EventTenantOptionChanged. */
    public void refresh() {
        EMAPIManager.getInstance().getTenantOptions(new EMDataCallBack<String>() {
            @Override
            public void onSuccess(String value) {
                List<TenantOption> loaded = new ArrayList<>();
                try {
                    JSONArray entities = new JSONObject(value).optJSONArray("entities");
                    // A missing or non-array "entities" gives an empty list, which then replaces
                    // the old options without posting any event.
                    for (int i = 0; entities != null && i < entities.length(); i++) {
                        loaded.add(new TenantOption(entities.getJSONObject(i)));
                    }
                } catch (JSONException e) {
                    MPLog.e(TAG, "tenant options: " + value);
                    // Bad JSON leaves the old options in place and posts nothing.
                    return;
                }
                // Keeps the previous snapshot for the comparison below before it is replaced.
                List<TenantOption> old = options;
                options = Collections.unmodifiableList(loaded);
                for (TenantOption option : loaded) {
                    // Null-safe compare: an option new to the list counts as changed unless its
                    // value is null. Example: old watermark.enabled "false" and new "true" posts
                    // one event for watermark.enabled. Options that disappeared post nothing.
                    if (!TextUtils.equals(option.getOptionValue(), valueOf(old, option.getOptionName()))) {
                        MPEventBus.getDefault().post(new EventTenantOptionChanged(option.getOptionName()));
                    }
                }
            }

            @Override
            public void onError(int error, String errorMsg) {
                MPLog.e(TAG, "tenant options: " + errorMsg);
            }
        });
    }

    /**
     * Returns the value of the first option with that name, or null when none matches.
     */
    private static String valueOf(List<TenantOption> list, String name) {
        for (TenantOption option : list) {
            if (option.getOptionName().equals(name)) {
                return option.getOptionValue();
            }
        }
        return null;
    }
}
