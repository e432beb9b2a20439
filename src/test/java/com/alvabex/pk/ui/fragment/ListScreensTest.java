/*
 * Robolectric tests for the tabbed list screens and two detail lists, each starting from a freshly
 * signed-in user. The list tests open a screen with the tab "position" and an optional "uid"
 * extra, wait for one known item, then check which other items appear and in what order. One test
 * sends a reload to an unreachable address. Another builds rows of several view types and binds
 * them more than once to check that no earlier data stays behind.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.PlayerListActivity;
import com.alvabex.pk.activity.TounamentActivity;
import com.alvabex.pk.activity.UserGameScoreActivity;
import com.alvabex.pk.bean.MenuItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The tabbed lists of games, players and arenas, an arena's challengers and a player's scores; rows rebound. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class ListScreensTest {

    @Before
    public void signIn() throws Exception {
        Ui.signIn();
    }

    @Test
    public void gameListShowsAllGamesAndTheGamesAPlayerPlayed() throws Exception {
        // "More" on the home screen's games opens the "all" tab; a profile's games header the "my" tab.
        Activity all = Ui.open(Ui.intent(GameListActivity.class).putExtra("position", 1), "Number Grid");
        // Ui.open already waited for "Number Grid"; the all tab must also list the other games.
        assertTrue(Screens.visibleText(all).contains("Block Drop"));

        Activity mine = Ui.open(Ui.intent(GameListActivity.class).putExtra("uid", "seed-ann").putExtra("position", 0),
                "Tile Merge");
        String text = Screens.visibleText(mine);
        // Position 0 with a uid lists only the games that player played: one they played shows,
        // another does not.
        assertTrue(text.contains("Block Drop"));
        assertFalse(text.contains("Snake Run"));
    }

    @Test
    public void playerListByCoinShowsTheRichestFirst() throws Exception {
        Activity players = Ui.open(Ui.intent(PlayerListActivity.class).putExtra("position", 2), "ann");
        String text = Screens.visibleText(players);
        // Whole-line matches, so bo sorts ahead of ann on this tab and 900 is among the shown
        // values.
        assertTrue(text.contains("\nbo\n") && text.indexOf("\nbo\n") < text.indexOf("\nann\n"));
        assertTrue(text.contains("900"));

        // A reload that cannot reach the server leaves the players shown.
        for (Fragment tab : ((FragmentActivity) players).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_placeholder).getChildFragmentManager().getFragments()) {
            // Only the tab on screen is pointed at an unreachable address before its refresh.
            if (tab instanceof ItemListFragment && tab.getUserVisibleHint()) {
                tab.getArguments().putString("extra_requesturl", "http://localhost:1/");
                ((ItemListFragment) tab).refresh();
            }
        }
        // The failure shows a toast, and the rows loaded earlier must remain.
        assertTrue(Screens.waitFor(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(Screens.visibleText(players).contains("\nbo\n"));
    }

    @Test
    public void arenaListShowsPkArenasAndAPlayersOwnArenas() throws Exception {
        Activity pk = Ui.open(Ui.intent(ArenaListActivity.class).putExtra("position", 1), "Block Drop");
        // Position 1 lists the player-versus-player arenas.
        assertTrue(Screens.visibleText(pk).contains("bo"));

        Activity mine = Ui.open(Ui.intent(ArenaListActivity.class).putExtra("uid", "seed-ann").putExtra("position", 0),
                "Tile Merge");
        // Position 0 with a uid shows only that player's arenas, and one shown elsewhere must be
        // missing.
        assertFalse(Screens.visibleText(mine).contains("Block Drop"));
    }

    @Test
    public void aReboundRowShowsOnlyItsNewItem() throws Exception {
        Activity screen = Ui.open(Ui.intent(PlayerListActivity.class).putExtra("position", 2), "ann");
        // Type 29 is bound to a VIP owner with a bio, then to empty data, then to a plain owner.
        // The last binding must show the owner while clearing the VIP flag and the signature left
        // over from the first.
        View game = Ui.rebound(screen, 29, new JSONObject("{owner:{uid:'seed-ann',vip:1,bio:'Hi'}}"), new JSONObject(),
                new JSONObject("{owner:{uid:'seed-bo'}}"));
        assertEquals(View.VISIBLE, game.findViewById(R.id.arena_owner).getVisibility());
        assertEquals(View.GONE, game.findViewById(R.id.user_vip_flag).getVisibility());
        assertEquals("", Ui.text(game, R.id.signature_text));

        View rank = Ui.rebound(screen, 22, new JSONObject("{bestscoreinfo:{uid:'seed-bo',username:'bo',score:900}}"),
                new JSONObject("{bestscoreinfo:{}}"));
        // After binding to an empty best score, no name from the earlier one may stay.
        assertEquals("", Ui.text(rank.findViewById(R.id.best_rank_info), R.id.text_username));

        View player = Ui.rebound(screen, 17, new JSONObject("{uid:'seed-ann',avatar:'a.png',username:'ann',bio:'Hi'}"),
                new JSONObject("{uid:'seed-bo',username:'bo'}"));
        // The player row shows the second user's name and drops the first user's bio.
        assertEquals("bo", Ui.text(player, R.id.usernameText));
        assertEquals("", Ui.text(player, R.id.signature_text));

        View achievement = Ui.rebound(screen, 32, new JSONObject("{reward:'{gold:5}'}"), new JSONObject());
        // The reward string holds gold only, so the diamond count is hidden.
        assertEquals(View.GONE, achievement.findViewById(R.id.user_diamond_num).getVisibility());

        View users = Ui.rebound(screen, 16, new JSONArray("[{uid:'seed-ann'}]"), new JSONArray());
        // Rebinding the users row to an empty array must remove the children added for the first
        // array.
        assertEquals(0, ((ViewGroup) users.findViewById(R.id.item_container)).getChildCount());

        // Binding a menu item and then a plain string must leave the row with no click listener.
        assertFalse(Ui.rebound(screen, 35, new MenuItem("Invite", v -> { }), "No record").hasOnClickListeners());

        JSONArray four = new JSONArray("[{gametag:'a'},{gametag:'b'},{gametag:'c'},{gametag:'d'}]");
        // Types 12 to 14 are each bound to four arenas, and the third slot must still be shown.
        for (int type : new int[] {12, 13, 14}) { // three slots for four arenas
            assertEquals(View.VISIBLE, Ui.rebound(screen, type, four).findViewById(R.id.item_game_3).getVisibility());
        }
    }

    @Test
    public void tournamentShowsTheArenaAndItsChallengers() throws Exception {
        // Arena id 1; the screen is ready once its "1100" value shows.
        Activity arena = Ui.open(Ui.intent(TounamentActivity.class).putExtra("arenaid", 1), "1100");
        String text = Screens.visibleText(arena);
        assertTrue(text.contains("Block Drop"));
        assertTrue(text.contains("ann"));
    }

    @Test
    public void scoreHistoryShowsAPlayersScoresNewestFirst() throws Exception {
        Activity scores = Ui.open(Ui.intent(UserGameScoreActivity.class).putExtra("gametag", "tetris")
                .putExtra("uid", "seed-ann"), "640");
        String text = Screens.visibleText(scores);
        assertTrue(text.contains("Block Drop"));
        // Newest first means 900 appears before 640, and 1100 must not appear in this player's
        // history.
        assertTrue(text.contains("900") && text.indexOf("900") < text.indexOf("640"));
        assertFalse(text.contains("1100"));
    }
}
