/*
 * Keeps one process-wide helper for a SQLite database of shown push messages. The single table is
 * created the first time the database is opened, and insert adds one row per call.
 */
package com.alvabex.pk.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvabex.pk.push.model.PushMessage;

/**
 * Local store of the push notifications that were shown, one row per message.
 */
public class PushMessageDao {
    static final String DB_NAME = "push_message.db";
    static final String TABLE = "push_message";

    private static PushMessageDao instance;
    private final SQLiteOpenHelper helper;

    private PushMessageDao(Context context) {
        // The database is version 1. The helper only opens or creates the file on the first
        // getWritableDatabase call, not here.
        helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id is the table's own key. msg_id has no unique constraint, so inserting the
                // same message twice stores two rows.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " msg_id INTEGER, title TEXT, content TEXT, activity TEXT,"
                        + " action_type INTEGER, time TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized stops two threads from each building an instance. The application context keeps
     * the singleton from holding on to an Activity.
     */
    public static synchronized PushMessageDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageDao(context.getApplicationContext());
        }
        return instance;
    }

    public long insert(PushMessage message) {
        ContentValues values = new ContentValues();
        values.put("msg_id", message.getMsgId());
        values.put("title", message.getTitle());
        values.put("content", message.getContent());
        values.put("activity", message.getActivity());
        values.put("action_type", message.getActionType());
        values.put("time", message.getTime());
        // The first call may create the database and run onCreate, which is disk I/O. insert
        // returns the new row's _id, or -1 if the insert fails.
        return helper.getWritableDatabase().insert(TABLE, null, values);
    }
}
