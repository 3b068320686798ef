/*
 * Stand-in for the chat SDK's message database on the device (the SDK itself can't be had): one
 * SQLite file with the messages and conversations of each user who signs in here. A message sent
 * to another user of this device waits in it (pending) until that user signs in.
 */
package com.hyphenate.chat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

class ChatStore extends SQLiteOpenHelper {

    ChatStore(Context context) {
        super(context, "em_chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (owner TEXT NOT NULL, id TEXT NOT NULL, conversation TEXT,"
                + " type TEXT, time INTEGER, sender TEXT, txt TEXT, pending INTEGER, json TEXT,"
                + " PRIMARY KEY (owner, id))");
        db.execSQL("CREATE TABLE conversation (owner TEXT NOT NULL, id TEXT NOT NULL, type TEXT,"
                + " ext TEXT, PRIMARY KEY (owner, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static ContentValues values(EMMessage m) {
        ContentValues v = new ContentValues();
        v.put("time", m.getMsgTime());
        v.put("txt", m.getBody() instanceof EMTextMessageBody ? ((EMTextMessageBody) m.getBody()).getMessage() : null);
        v.put("json", m.toJson().toString());
        return v;
    }

    void saveMessage(String owner, EMMessage m, boolean pending) {
        ContentValues v = values(m);
        v.put("owner", owner);
        v.put("id", m.getMsgId());
        v.put("conversation", m.conversationId());
        v.put("type", m.getType().name());
        v.put("sender", m.getFrom());
        v.put("pending", pending ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("message", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    boolean updateMessage(String owner, EMMessage m) {
        return getWritableDatabase().update("message", values(m), "owner = ? AND id = ?",
                new String[]{owner, m.getMsgId()}) > 0;
    }

    void removeMessage(String owner, String conversation, String id) {
        getWritableDatabase().delete("message", "owner = ? AND conversation = ? AND id = ?",
                new String[]{owner, conversation, id});
    }

    /** The delivered messages of one user that match the condition, by the order given. */
    List<EMMessage> messages(String owner, String where, List<String> args, String order, Integer limit) {
        args.add(0, owner);
        List<EMMessage> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("message", new String[]{"json"},
                "owner = ? AND pending = 0" + where, args.toArray(new String[0]), null, null, order,
                limit == null ? null : String.valueOf(limit))) {
            while (c.moveToNext()) {
                list.add(EMMessage.fromJson(c.getString(0)));
            }
        }
        return list;
    }

    /** The messages waiting for the user, oldest first. */
    List<EMMessage> pending(String owner) {
        List<EMMessage> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("message", new String[]{"json"}, "owner = ? AND pending = 1",
                new String[]{owner}, null, null, "time")) {
            while (c.moveToNext()) {
                list.add(EMMessage.fromJson(c.getString(0)));
            }
        }
        return list;
    }

    /** The messages waiting for the user, now delivered: commands are dropped, the rest kept. */
    List<EMMessage> takePending(String owner) {
        List<EMMessage> list = pending(owner);
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {owner};
        db.delete("message", "owner = ? AND pending = 1 AND type = ?", new String[]{owner, "CMD"});
        ContentValues v = new ContentValues();
        v.put("pending", 0);
        db.update("message", v, "owner = ? AND pending = 1", args);
        return list;
    }

    /** Each conversation of the user as {id, type, ext}. */
    List<String[]> conversations(String owner) {
        List<String[]> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("conversation", new String[]{"id", "type", "ext"},
                "owner = ?", new String[]{owner}, null, null, null)) {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(0), c.getString(1), c.getString(2)});
            }
        }
        return list;
    }

    void saveConversation(String owner, String id, String type, String ext) {
        ContentValues v = new ContentValues();
        v.put("owner", owner);
        v.put("id", id);
        v.put("type", type);
        v.put("ext", ext);
        getWritableDatabase().insertWithOnConflict("conversation", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
