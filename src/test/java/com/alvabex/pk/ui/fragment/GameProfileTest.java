/*
 * Robolectric tests for GameProfileActivity opened with the "tetris" game tag, each with a freshly
 * signed-in user. They wait for a prop text to appear, then check the title and rank order, that
 * praise and a purchase persist to the next visit, and that GameProfileFragment.parseItems copes
 * with JSON lacking the game or the user's props.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.GameProfileActivity;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A game's profile as AppHelper.openGameProfile starts it: the game, its ranks, praise and props. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class GameProfileTest {

    /**
     * A new user per test keeps one test's praise and purchase from showing up in another's
     * counts.
     */
    @Before
    public void signIn() throws Exception {
        Ui.signIn();
    }

    private static Activity open() throws Exception {
        // Waiting for a prop's text means the server data has loaded before anything is asserted.
        return Ui.open(Ui.intent(GameProfileActivity.class).putExtra("gametag", "tetris"), "Clear 20 lines");
    }

    @Test
    public void profileShowsTheGameItsPropsAndRanks() throws Exception {
        Activity profile = open();
        assertEquals("Block Drop", ((TextView) profile.findViewById(R.id.title_bar_title)).getText().toString());
        RecyclerView list = ((PullToRefreshRecyclerView) profile.findViewById(R.id.ptr_recyclerview_common)).getRefreshableView();
        // Scrolling to the last item lays out the rank rows at the end of the list, so they count
        // as visible text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Ui.shows(profile, "Ranking\n1\n"));
        // Takes the text after the first "Ranking" heading. Matching "\nbo\n" as a whole line
        // keeps other names from matching, and bo must appear before ann, meaning bo is ranked
        // higher.
        String ranks = Screens.visibleText(profile).split("Ranking\n")[1];
        assertTrue(ranks, ranks.contains("\nbo\n") && ranks.indexOf("\nbo\n") < ranks.indexOf("\nann\n"));
    }

    @Test
    public void praiseAndABoughtPropAreThereOnTheNextVisit() throws Exception {
        Activity profile = open();
        TextView praise = profile.findViewById(R.id.detail_app_praise);
        // The expected count is the shown one plus one, for example "12" becomes "13"; parseInt
        // throws if the view does not hold a plain number.
        String praised = String.valueOf(Integer.parseInt(praise.getText().toString()) + 1);
        profile.findViewById(R.id.detail_app_praise_view).performClick();
        assertTrue(Screens.waitFor(() -> praised.equals(praise.getText().toString()), 5000));

        // Clicks the view reading exactly "20", or its nearest clickable parent, which must open
        // the buy dialog.
        Ui.click(profile.getWindow().getDecorView(), "20");
        assertNotNull(Ui.dialog());
        Ui.click(Ui.dialog(), profile.getString(R.string.btn_buy));

        // On the next visit the bought prop "X1" must be shown and the raised praise count must
        // still be there.
        Activity again = Ui.open(Ui.intent(GameProfileActivity.class).putExtra("gametag", "tetris"), "X1");
        assertEquals(praised, ((TextView) again.findViewById(R.id.detail_app_praise)).getText().toString());
    }

    @Test
    public void aPageWithoutTheGameOrTheUsersPropsStillShows() throws Exception {
        Activity profile = open();
        GameProfileFragment fragment = (GameProfileFragment) ((FragmentActivity) profile).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder);
        // A status 1 reply with props but no game must still parse to a non-null result.
        assertNotNull(fragment.parseItems(new JSONObject("{\"status\":1,\"game_props\":[{\"proptag\":\"x1\"}]}")));

        // A game that the server does not know: no game is parsed, so there is nothing to start.
        Activity unknown = Screens.start(Ui.intent(GameProfileActivity.class).putExtra("gametag", "nosuch"));
        fragment = (GameProfileFragment) ((FragmentActivity) unknown).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder);
        assertNotNull(fragment.parseItems(new JSONObject("{\"status\":1,\"ranks\":[{\"username\":\"bo\",\"score\":900}]}")));
        // With no game known to the server, the start button stays hidden.
        assertEquals(View.GONE, unknown.findViewById(R.id.app_start_button).getVisibility());
    }
}
