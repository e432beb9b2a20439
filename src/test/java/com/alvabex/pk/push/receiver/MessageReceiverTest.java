/*
 * Plays XG push broadcasts and launch intents against the app. A showed feedback broadcast must
 * leave a row in push_message.db, and a clicked launch whose custom content is of type arena must
 * open the tournament for that arena. Turning push off in About must send an unregister request
 * and keep later launcher starts from registering again. PushMessageDao's static instance is
 * cleared before and after each test.
 */
package com.alvabex.pk.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.AboutActivity;
import com.alvabex.pk.activity.LauncherActivity;
import com.alvabex.pk.activity.TounamentActivity;
import com.alvabex.pk.push.db.PushMessageDao;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** XG push: a shown notification is kept on the device, and its click opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {
    /**
     * Prefix shared by the push library's action and extra names used below.
     */
    private static final String XG = "com.tencent.android.tpush.";

    /** The store is one per process; each test runs in an app of its own. */
    @Before
    @After
    public void forgetStore() throws Exception {
        // Nulls the static instance field by reflection; set(null, null) works because the field
        // is static.
        Field instance = PushMessageDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void shownPushIsStoredAndItsClickOpensItsScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(XG + "action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra(XG + "feedback_type", "showed").putExtra(XG + "msg_id", 77L)
                .putExtra(XG + "title", "Snake cup").putExtra(XG + "content", "The cup starts now")
                .putExtra(XG + "activity", LauncherActivity.class.getName()));
        // The broadcast is delivered through the main looper, so the looper must be idled before
        // the row can be read.
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("push_message.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        try (Cursor row = db.rawQuery("SELECT title, content FROM push_message WHERE msg_id = ?", new String[] {"77"})) {
            assertTrue(row.moveToFirst());
            assertEquals("Snake cup", row.getString(0));
            assertEquals("The cup starts now", row.getString(1));
        } finally {
            db.close();
        }

        ParseUser user = new ParseUser();
        user.setUsername("push" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
        Intent click = new Intent(app, LauncherActivity.class).putExtra(XG + "feedback_type", "clicked")
                .putExtra(XG + "custom_content", "{\"type\":\"arena\",\"arenaid\":\"3\"}");
        // Screens.start runs the clicked launcher intent, and the screen the launcher starts next
        // is the one checked.
        Intent opened = Screens.nextStarted(Screens.start(click), 5000);
        assertEquals(TounamentActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("arenaid", 0));
    }

    /** Whether the app asked the push service to register, or with "unregister" to end it, since the last look. */
    private static boolean asked(String type) {
        boolean asked = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The |= keeps asked true once any recorded broadcast matches.
            asked |= type.equals(sent.getStringExtra(XG + "feedback_type"));
        }
        // Clearing means the next call sees only broadcasts sent after this one.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        return asked;
    }

    @Test
    public void pushSwitchedOffInSettingsIsUnregisteredAndNotRegisteredAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ParseUser user = new ParseUser();
        user.setUsername("push" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
        // Starting the launcher for a signed-in user must ask to register.
        Screens.nextStarted(Screens.start(Screens.launcher()), 15000);
        assertTrue(asked("register"));

        Activity settings = Screens.start(new Intent(app, AboutActivity.class).putExtra("uid", user.getObjectId()));
        settings.findViewById(R.id.setting_push_open).performClick();
        assertTrue(asked("unregister"));
        // A fresh launcher start must not register again; the unregister check already cleared the
        // earlier broadcasts.
        Screens.nextStarted(Screens.start(Screens.launcher()), 15000);
        assertFalse(asked("register"));
    }
}
