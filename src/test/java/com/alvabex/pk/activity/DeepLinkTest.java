/*
 * Checks that view intents carrying app links, sent to LauncherActivity, make it start the
 * matching screen with the id from the link as an extra. The open helper starts the launcher with
 * such an intent and returns the next activity it starts. It waits up to 15 seconds because the
 * launcher may first have to get a Parse user. The second test logs out first, so the launcher
 * must sign in anonymously before it forwards the link.
 */
package com.alvabex.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alvabex.pk.Screens;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links into the app open their screens with the extras those screens read. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private Intent open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity launcher = Screens.start(view);
        return Screens.nextStarted(launcher, 15000);
    }

    @Test
    public void linksOpenTheirScreensForASignedInUser() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("link" + System.nanoTime());
        user.setPassword("secret77");
        // The nanoTime suffix keeps the username unique, so repeated runs against the same server
        // don't collide on sign-up.
        user.signUp();

        Intent arena = open("alvabex://arena/3");
        assertEquals(TounamentActivity.class.getName(), arena.getComponent().getClassName());
        assertEquals(3, arena.getIntExtra("arenaid", 0));

        Intent profile = open("https://games.example/user/seed-ann");
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("seed-ann", profile.getStringExtra("uid"));
    }

    @Test
    public void linkWithoutUserSignsInAnonymouslyFirst() throws Exception {
        ParseUser.logOut();
        Intent game = open("alvabex://game/tetris");
        assertEquals(GameProfileActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("tetris", game.getStringExtra("gametag"));
        assertNotNull(ParseUser.getCurrentUser());
    }
}
