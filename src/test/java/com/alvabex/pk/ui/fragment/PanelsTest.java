/*
 * Robolectric tests for panels shown over other screens: the feedback dialog, the task dialog
 * opened by the home screen's floating button, and a web game's side panel. They set launch state
 * in shared preferences or run AppInitializer as the launcher would, then wait for the panel and
 * act on it. Floating buttons are found with a depth-first search of the window. Feedback is
 * confirmed by reading it back from the server, and two cases pass as long as tearing a screen
 * down mid-request throws nothing.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.MainActivity;
import com.alvabex.pk.activity.WebViewActivity;
import com.alvabex.pk.util.AppInitializer;
import com.melnykov.fab.FloatingActionButton;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The panels over other screens: feedback, the home button's tasks and a game's remote panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class PanelsTest {

    /**
     * Searches depth-first and returns the first FloatingActionButton in child order, or null if
     * there is none.
     */
    private static FloatingActionButton fab(View view) {
        if (view instanceof FloatingActionButton) {
            return (FloatingActionButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                FloatingActionButton found = fab(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void secondLaunchOffersFeedbackThatReachesTheServer() throws Exception {
        ParseUser me = Ui.signIn();
        // commit() writes synchronously, so MainActivity reads a launch count of 1 and the saved
        // draft when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("MAIN", Context.MODE_PRIVATE).edit()
                .putInt("times_launcher", 1).putString("feedback_content", "More puzzle games please").commit(); // a draft kept from before
        Activity main = Screens.start(Ui.intent(MainActivity.class));
        // Other dialogs may show first, so the wait is for one that has the feedback send button.
        assertTrue(Screens.waitFor(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.feedback_send) != null, 5000));
        View dialog = Ui.dialog();
        // The fourth rating choice arrives at the server as the rating "4".
        dialog.findViewById(R.id.rate_four).performClick();
        ((EditText) dialog.findViewById(R.id.feedback_comment)).setText("More puzzle games please");
        dialog.findViewById(R.id.feedback_send).performClick();
        // Both the comment and the rating must appear in the feedback stored under this user's id.
        assertTrue(Ui.serverHolds("get_feedback", "uid=" + me.getObjectId(), "More puzzle games please", "\"rating\":\"4\""));

        // Sent feedback is no draft: the next form starts empty.
        new FeedbackDialog().show(((FragmentActivity) main).getSupportFragmentManager(), FeedbackDialog.TAG);
        assertTrue(Screens.waitFor(() -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.feedback_send) != null, 5000));
        // The draft text put into preferences earlier must not come back once the feedback has
        // been sent.
        assertEquals("", ((EditText) Ui.dialog().findViewById(R.id.feedback_comment)).getText().toString());
    }

    @Test
    public void homeButtonShowsTheRecommendedTasks() throws Exception {
        Ui.signIn();
        Activity main = Screens.start(Ui.intent(MainActivity.class));
        // The button can appear late, so the wait needs both that it exists and that it is shown.
        assertTrue(Screens.waitFor(() -> fab(main.getWindow().getDecorView()) != null
                && fab(main.getWindow().getDecorView()).isShown(), 10000));
        fab(main.getWindow().getDecorView()).performClick();
        assertTrue(Screens.waitFor(() -> Ui.dialog() != null && Ui.find(Ui.dialog(), "Play 3 games") != null, 5000));
        assertNotNull(Ui.find(Ui.dialog(), "Daily tasks"));

        // Leaving the home screen before the tasks arrive closes it quietly.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        // A second home screen built through a controller, so its lifecycle can be ended by hand
        // right after the click.
        assertTrue(Screens.waitFor(() -> fab(left.get().getWindow().getDecorView()) != null
                && fab(left.get().getWindow().getDecorView()).isShown(), 10000));
        fab(left.get().getWindow().getDecorView()).performClick();
        left.pause().stop().destroy();
        // Always times out; it only gives a late reply 2000 ms to arrive after destroy, and the
        // test passes if nothing throws.
        Screens.waitFor(() -> false, 2000);
    }

    @Test
    public void gameStartShowsTheRemotePanelWithTheGamesBestPlayers() throws Exception {
        ParseUser me = Ui.signIn();
        // The remote config the panel depends on is loaded first.
        AppInitializer.init(RuntimeEnvironment.getApplication()); // as the launcher does: the remote config
        // The extras AppHelper.startGame puts for a web game.
        Activity game = Ui.open(Ui.intent(WebViewActivity.class).putExtra("key_gametag", "tetris")
                .putExtra("key_title", "Block Drop").putExtra("key_url", "about:blank").putExtra("psid", 1)
                .putExtra("uid", me.getObjectId()).putExtra("title", "Block Drop").putExtra("gametag", "tetris"),
                "Best players\n1\n");
        // The panel must also show the banner view's text together with the best players.
        assertTrue(Ui.shows(game, "AdMob banner\nAd unit standin-admob-banner"));
    }
}
