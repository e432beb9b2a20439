/*
 * Checks that PushMessageDao.insert writes every field of a PushMessage to its SQLite table. It
 * inserts one message through the DAO, then reads the row back by msg_id over a separate read-only
 * connection to the DAO's database file.
 */
package com.alvabex.pk.push.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alvabex.pk.push.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageDaoTest {

    @Test
    public void storedMessageIsReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        PushMessage message = new PushMessage();
        message.setMsgId(42L);
        message.setTitle("Arena opens");
        message.setContent("Tetris cup starts at 8 o'clock");
        message.setActivity("com.alvabex.pk.activity.MainActivity");
        message.setActionType(1);
        message.setTime("2024-01-05 14:03:27");

        // insert must return a positive value, as a SQLite row id is on success.
        assertTrue(PushMessageDao.getInstance(context).insert(message) > 0);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(PushMessageDao.DB_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        // Columns are read by position in the SELECT's order, so changing the column list means
        // changing the getString and getInt indexes too.
        try (Cursor c = db.rawQuery("SELECT msg_id, title, content, activity, action_type, time FROM "
                + PushMessageDao.TABLE + " WHERE msg_id = ?", new String[] {"42"})) {
            assertTrue(c.moveToFirst());
            assertEquals("Arena opens", c.getString(1));
            assertEquals("Tetris cup starts at 8 o'clock", c.getString(2));
            assertEquals("com.alvabex.pk.activity.MainActivity", c.getString(3));
            assertEquals(1, c.getInt(4));
            assertEquals("2024-01-05 14:03:27", c.getString(5));
        } finally {
            db.close();
        }
    }
}
