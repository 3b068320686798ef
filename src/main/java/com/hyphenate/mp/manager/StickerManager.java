/*
 * Keeps each user's stickers as one Gson JSON array in private preferences, keyed by the current
 * chat user's id, so users of one device keep separate lists. Reads parse the whole list and
 * writes replace it, so addBefore and remove each read, change and save the list while holding the
 * instance lock that getDataList and setNewDatas also take. The result parsers turn a server
 * reply's "entity" or "entities" into StickerEntity objects, which can then be passed to addBefore
 * or setNewDatas.
 */
package com.hyphenate.mp.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.StickerEntity;
import com.hyphenate.mp.MyApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's stickers, kept on the device in the order shown. */
public class StickerManager {

    private static final String PREFS = "stickers";
    private static final StickerManager instance = new StickerManager();
    private final Gson gson = new Gson();

    public static StickerManager get() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized List<StickerEntity> getDataList() {
        // A missing key, or stored JSON "null", gives an empty mutable list, so callers can add to
        // it.
        String json = prefs().getString(String.valueOf(EMClient.getInstance().getCurrentUser()), null);
        List<StickerEntity> list = json == null ? null : gson.fromJson(json, new TypeToken<List<StickerEntity>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public synchronized void setNewDatas(List<StickerEntity> list) {
        // The key is read at write time, so a list saved after a user switch is stored under the
        // new user.
        prefs().edit().putString(String.valueOf(EMClient.getInstance().getCurrentUser()), gson.toJson(list)).apply();
    }

    /** Puts the sticker first; a null one (an unreadable reply) changes nothing. */
    public synchronized void addBefore(StickerEntity entity) {
        if (entity != null) {
            List<StickerEntity> list = getDataList();
            // Index 0 is shown first; duplicates are not checked, so adding the same sticker twice
            // keeps both.
            list.add(0, entity);
            setNewDatas(list);
        }
    }

    public synchronized void remove(int id) {
        List<StickerEntity> list = getDataList();
        // Drops every sticker with this id; an unknown id saves the list unchanged.
        list.removeIf(e -> e.getId() == id);
        setNewDatas(list);
    }

    /** The reply's "entity", or null when the reply has none. */
    public StickerEntity getEntityFromResult(String json) {
        try {
            // Text that is not a JSON object throws JSONException and yields null, as does a reply
            // without an "entity" object.
            JSONObject entity = new JSONObject(json).optJSONObject("entity");
            return entity == null ? null : gson.fromJson(entity.toString(), StickerEntity.class);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The reply's "entities"; empty when the reply has none. */
    public List<StickerEntity> getEntitiesFromResult(String json) {
        try {
            // A missing "entities" array passes null on, which becomes an empty list.
            return getEntitiesFromJsonArr(new JSONObject(json).optJSONArray("entities"));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public List<StickerEntity> getEntitiesFromJsonArr(JSONArray array) {
        // A null array, or one Gson reads as null, gives an empty list, so callers never get null.
        List<StickerEntity> list = array == null ? null : gson.fromJson(array.toString(), new TypeToken<List<StickerEntity>>() { }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
