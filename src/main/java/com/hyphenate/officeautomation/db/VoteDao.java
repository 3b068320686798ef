/*
 * Holds the table and column names for vote messages; the constructor ignores its Context and the
 * class has no methods.
 */
package com.hyphenate.officeautomation.db;

import android.content.Context;

public class VoteDao {

    public static final String TABLE_NAME = "vote_msg";
    public static final String COLUMN_NAME_ID = "id";
    public static final String COLUMN_NAME_MSG_ID = "msg_id";
    public static final String COLUMN_NAME_VOTE_ID = "vote_id";

    public VoteDao(Context context){
    }

}
