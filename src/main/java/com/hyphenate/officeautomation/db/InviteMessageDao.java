package com.hyphenate.officeautomation.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.officeautomation.domain.InviteMessage;

/** Friend requests kept on the device, one per user who sent one; status is the enum's ordinal. */
public class InviteMessageDao {

    public static final String TABLE_NAME = "new_friends_msgs";
    public static final String COLUMN_NAME_FROM = "user_id";
    public static final String COLUMN_NAME_TIME = "time";
    public static final String COLUMN_NAME_STATUS = "status";

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + COLUMN_NAME_FROM + " INTEGER PRIMARY KEY, "
                + COLUMN_NAME_TIME + " INTEGER, " + COLUMN_NAME_STATUS + " INTEGER)");
    }

    /**
     * The request from this user. One the device has not kept yet (the contact page learnt of it
     * from the server) is kept now as received.
     */
    public InviteMessage getInviteMessage(int userId) {
        SQLiteDatabase db = AppDBManager.getInstance().getWritableDatabase();
        try (Cursor c = db.query(TABLE_NAME, null, COLUMN_NAME_FROM + " = ?",
                new String[]{String.valueOf(userId)}, null, null, null)) {
            if (c.moveToFirst()) {
                return new InviteMessage(userId, c.getLong(c.getColumnIndexOrThrow(COLUMN_NAME_TIME)),
                        InviteMessage.InviteMessageStatus.values()[c.getInt(c.getColumnIndexOrThrow(COLUMN_NAME_STATUS))]);
            }
        }
        InviteMessage message = new InviteMessage(userId, System.currentTimeMillis(),
                InviteMessage.InviteMessageStatus.BEINVITEED);
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_FROM, userId);
        values.put(COLUMN_NAME_TIME, message.getTime());
        values.put(COLUMN_NAME_STATUS, message.getStatus().ordinal());
        db.insert(TABLE_NAME, null, values);
        return message;
    }

    public void updateMessage(int userId, ContentValues values) {
        AppDBManager.getInstance().getWritableDatabase().update(TABLE_NAME, values, COLUMN_NAME_FROM + " = ?",
                new String[]{String.valueOf(userId)});
    }
}
