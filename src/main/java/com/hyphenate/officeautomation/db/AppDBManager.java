/*
 * A single SQLiteOpenHelper over app.db. It creates the org-rank, vote and friend-request tables
 * on first open and stores org-rank entries grouped by parent id. Saving a parent's entries
 * deletes and re-inserts them inside one transaction, so the old set stays if any write fails.
 * Reading returns the entries ordered by their auto-increment id. getInstance builds the helper
 * lazily from the application context.
 */
package com.hyphenate.officeautomation.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hyphenate.mp.MyApplication;
import com.hyphenate.officeautomation.domain.MPOrgRankEntity;

import java.util.ArrayList;
import java.util.List;

/** The app's own SQLite database: the tables the DAOs of this package name. */
public class AppDBManager extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "app.db";
    private static final int DATABASE_VERSION = 1;
    private static AppDBManager instance;

    private AppDBManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls create just one helper, which is then kept for
     * the life of the process.
     */
    public static synchronized AppDBManager getInstance() {
        if (instance == null) {
            instance = new AppDBManager(MyApplication.getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when app.db is first created. Table and column names come from the DAO constants.
        db.execSQL("CREATE TABLE " + OrgRankDao.TABLE_NAME + " ("
                + OrgRankDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + OrgRankDao.COLUMN_NAME_ORG_ID + " TEXT, "
                + OrgRankDao.COLUMN_NAME_PARENT_ID + " TEXT, "
                + OrgRankDao.COLUMN_NAME_NAME + " TEXT, "
                + OrgRankDao.COLUMN_NAME_ALIAS + " TEXT, "
                + OrgRankDao.COLUMN_NAME_TYPE + " INTEGER, "
                + OrgRankDao.COLUMN_NAME_IM_USERNAME + " TEXT, "
                + OrgRankDao.COLUMN_NAME_AVATAR + " TEXT, "
                + OrgRankDao.COLUMN_NAME_USER_COUNT + " INTEGER)");
        db.execSQL("CREATE TABLE " + VoteDao.TABLE_NAME + " ("
                + VoteDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + VoteDao.COLUMN_NAME_MSG_ID + " TEXT, "
                + VoteDao.COLUMN_NAME_VOTE_ID + " TEXT)");
        // The friend-request table is created by its own DAO in the same pass.
        InviteMessageDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Replaces the entries stored under parentId with the list; false if the write failed. */
    public boolean saveMPOrgRankList(String parentId, List<MPOrgRankEntity> entities) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // This parent's old rows are deleted first, so an empty list just clears the parent.
            db.delete(OrgRankDao.TABLE_NAME, OrgRankDao.COLUMN_NAME_PARENT_ID + " = ?", new String[]{parentId});
            for (MPOrgRankEntity entity : entities) {
                ContentValues values = new ContentValues();
                values.put(OrgRankDao.COLUMN_NAME_ORG_ID, entity.getId());
                values.put(OrgRankDao.COLUMN_NAME_PARENT_ID, parentId);
                values.put(OrgRankDao.COLUMN_NAME_NAME, entity.getName());
                values.put(OrgRankDao.COLUMN_NAME_ALIAS, entity.getAlias());
                values.put(OrgRankDao.COLUMN_NAME_TYPE, entity.getType());
                values.put(OrgRankDao.COLUMN_NAME_IM_USERNAME, entity.getImUsername());
                values.put(OrgRankDao.COLUMN_NAME_AVATAR, entity.getAvatar());
                values.put(OrgRankDao.COLUMN_NAME_USER_COUNT, entity.getUserCount());
                // insertOrThrow turns a failed insert into an SQLException. The catch below turns
                // that into false, and the delete is rolled back with it.
                db.insertOrThrow(OrgRankDao.TABLE_NAME, null, values);
            }
            // Marks the transaction to commit; without it, endTransaction rolls back the delete
            // and the inserts.
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            return false;
        } finally {
            // Commits or rolls back depending on whether setTransactionSuccessful was reached.
            db.endTransaction();
        }
    }

    /** The entries stored under parentId, in the order they were saved. */
    public List<MPOrgRankEntity> getOrgRankByParentId(String parentId) {
        List<MPOrgRankEntity> list = new ArrayList<>();
        // Try-with-resources closes the cursor. Ordering by the auto-increment id returns rows in
        // insertion order, so entries saved as A, B, C come back as A, B, C.
        try (Cursor c = getReadableDatabase().query(OrgRankDao.TABLE_NAME, null,
                OrgRankDao.COLUMN_NAME_PARENT_ID + " = ?", new String[]{parentId}, null, null,
                OrgRankDao.COLUMN_NAME_ID)) {
            while (c.moveToNext()) {
                // parentId comes from the argument, which the query guarantees equals each row's
                // parent column.
                list.add(new MPOrgRankEntity(
                        c.getString(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_ORG_ID)),
                        parentId,
                        c.getString(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_NAME)),
                        c.getString(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_ALIAS)),
                        c.getInt(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_IM_USERNAME)),
                        c.getString(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_AVATAR)),
                        c.getInt(c.getColumnIndexOrThrow(OrgRankDao.COLUMN_NAME_USER_COUNT))));
            }
        }
        return list;
    }
}
