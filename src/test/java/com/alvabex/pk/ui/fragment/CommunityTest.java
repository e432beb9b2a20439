package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.OtherFeedListActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** The community posts as the home screen's "more" opens them: one's own can be deleted, others reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CommunityTest {

    /** Opens the post's menu and picks the entry. */
    private static void menu(Activity feed, String post, int entry) {
        View row = Ui.find(feed.getWindow().getDecorView(), post);
        while (row.findViewById(R.id.feed_item_ib_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.feed_item_ib_more).performClick();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void ownPostDeletedIsGoneOnReloadAndAReportReachesTheServer() throws Exception {
        ParseUser me = Ui.signIn();
        String mine = "Mine " + System.nanoTime();
        String theirs = "Theirs " + System.nanoTime();
        Ui.post("post_blog", "uid=seed-bo&content=" + theirs.replace(' ', '+'));
        Ui.post("post_blog", "uid=" + me.getObjectId() + "&content=" + mine.replace(' ', '+'));

        Activity feed = Ui.open(Ui.intent(OtherFeedListActivity.class), mine);
        menu(feed, mine, R.id.dialog_otherfeedlist_htv_delete);
        assertTrue(Screens.waitFor(() -> "Post deleted".equals(ShadowToast.getTextOfLatestToast()), 5000));

        menu(feed, theirs, R.id.dialog_otherfeedlist_htv_report);
        assertTrue(Ui.serverHolds("get_feedback", "uid=" + me.getObjectId(), theirs));

        Activity again = Ui.open(Ui.intent(OtherFeedListActivity.class), theirs);
        assertFalse(Screens.visibleText(again).contains(mine));
    }
}
