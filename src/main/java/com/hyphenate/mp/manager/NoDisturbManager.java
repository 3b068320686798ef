/*
 * Keeps each muted conversation in a private preferences file as the Gson JSON of its entity,
 * keyed by the entity's id, and reads every entry back as a list.
 */
package com.hyphenate.mp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.hyphenate.mp.MyApplication;
import com.hyphenate.officeautomation.domain.NoDisturbEntity;

import java.util.ArrayList;
import java.util.List;

/** The muted conversations, kept on the device by conversation id. */
public class NoDisturbManager {

    private static final String PREFS = "no_disturb";
    private static final NoDisturbManager instance = new NoDisturbManager();

    public static NoDisturbManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveNoDisturb(NoDisturbEntity entity) {
        // One key per id, so saving an entity with an id already stored replaces it; apply writes
        // in the background.
        prefs().edit().putString(entity.getId(), new Gson().toJson(entity)).apply();
    }

    public List<NoDisturbEntity> getAllNoDisturb() {
        List<NoDisturbEntity> list = new ArrayList<>();
        // Each value here is a JSON string put by saveNoDisturb, which the cast relies on; the
        // list follows the map's order, not save order.
        for (Object json : prefs().getAll().values()) {
            list.add(new Gson().fromJson((String) json, NoDisturbEntity.class));
        }
        return list;
    }
}
