/*
 * Robolectric tests for the community feed screen, OtherFeedListActivity. Each test seeds posts
 * through the server's post_blog form endpoint, using texts made unique with System.nanoTime, then
 * waits for them on screen. The first test acts on rows through each row's popup menu and checks
 * the results both on screen and by reading back from the server. The second pauses the feed while
 * a post is written in WriteRecordActivity, resumes it, then follows a picture tap to the image
 * browser's intent and drives that browser with touch events.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.ImagesBrowseActivity;
import com.alvabex.pk.activity.OtherFeedListActivity;
import com.alvabex.pk.activity.WriteRecordActivity;
import com.alvabex.pk.bean.Image;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The community posts as the home screen's "more" opens them: new ones show on return, one's own can be deleted, others reported. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class CommunityTest {

    /** The view with this id in the post's row. */
    private static View inRow(Activity feed, String post, int id) {
        // Ui.find returns the shown TextView whose text equals the post exactly, or null, so the
        // post must already be on screen or the loop below fails on null.
        View row = Ui.find(feed.getWindow().getDecorView(), post);
        // Climbs from the post's text through its parents and stops at the nearest one that
        // contains the id. Each row has its own copy of the view, so stopping early picks this
        // post's copy rather than another row's.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Opens the post's menu and picks the entry. */
    private static void menu(Activity feed, String post, int entry) {
        inRow(feed, post, R.id.feed_item_ib_more).performClick();
        // The click above shows a popup window; the Robolectric shadow application hands back the
        // latest one, and the entry is clicked by id inside its content view. This only works
        // right after that click.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    @Test
    public void ownPostDeletedIsGoneOnReloadAndAReportReachesTheServer() throws Exception {
        // A fresh Parse user per run, so its object id separates this run's posts and feedback
        // from earlier ones.
        ParseUser me = Ui.signIn();
        String mine = "Mine " + System.nanoTime();
        String theirs = "Theirs " + System.nanoTime();
        // Spaces become '+' as form encoding expects; one post belongs to a seed user and one to
        // the signed-in user.
        Ui.post("post_blog", "uid=seed-bo&content=" + theirs.replace(' ', '+'));
        Ui.post("post_blog", "uid=" + me.getObjectId() + "&content=" + mine.replace(' ', '+'));

        // Waiting for the own post guarantees its row exists before the menu is opened on it.
        Activity feed = Ui.open(Ui.intent(OtherFeedListActivity.class), mine);
        menu(feed, mine, R.id.dialog_otherfeedlist_htv_delete);
        assertTrue(Screens.waitFor(() -> "Post deleted".equals(ShadowToast.getTextOfLatestToast()), 5000));

        menu(feed, theirs, R.id.dialog_otherfeedlist_htv_report);
        // The report is read back as feedback filed under the reporter's uid, and it must name the
        // reported post's text.
        assertTrue(Ui.serverHolds("get_feedback", "uid=" + me.getObjectId(), theirs));

        // The reopened feed waits for the other post, because the deleted one must not appear and
        // waiting for it would fail.
        Activity again = Ui.open(Ui.intent(OtherFeedListActivity.class), theirs);
        assertFalse(Screens.visibleText(again).contains(mine));
    }

    @Test
    public void postWrittenShowsOnReturnAndAPictureOpensTheImageBrowser() throws Exception {
        ParseUser me = Ui.signIn();
        String picture = Analytics.apiUrl + "static/g/s/tetris.png";
        String pictured = "Pictured " + System.nanoTime();
        Ui.post("post_blog", "uid=" + me.getObjectId() + "&content=" + pictured.replace(' ', '+') + "&image=" + picture);
        // The writer is started before the feed is built, matching the write icon's order, so the
        // feed is in front afterwards.
        Activity write = Screens.start(Ui.intent(WriteRecordActivity.class)); // as the community's write icon starts it
        ActivityController<OtherFeedListActivity> community = Robolectric.buildActivity(OtherFeedListActivity.class).setup();
        assertTrue(Ui.shows(community.get(), pictured));

        // Pausing the feed here and resuming it after the submit is what must bring the new post
        // in, without the feed being reopened.
        community.pause();
        String mine = "Written " + System.nanoTime();
        ((EditText) write.findViewById(R.id.writerecord_content)).setText(mine);
        write.findViewById(R.id.writerecord_photo_button).performClick();
        Screens.pickAndCropPhoto(write, 300);
        ImageView shown = write.findViewById(R.id.writerecord_picture);
        // Waits up to 20000 ms for the cropped photo to appear in the preview with a drawable set.
        assertTrue(Screens.waitFor(() -> shown.isShown() && shown.getDrawable() != null, 20000));
        write.findViewById(R.id.writerecord_submit).performClick();
        // Submitting finishes the writer once the post is sent.
        assertTrue(Screens.waitFor(write::isFinishing, 15000));
        community.resume();
        assertTrue(Ui.shows(community.get(), mine));

        inRow(community.get(), pictured, R.id.feed_item_iv_content).performClick();
        Intent browse = Screens.nextStarted(community.get(), 5000);
        assertEquals(ImagesBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The browser's images travel as a Parcelable list under "EXTRA_IMAGES", and the first
        // entry carries the picture's URL.
        assertEquals(picture, browse.<Image>getParcelableArrayListExtra("EXTRA_IMAGES").get(0).imageUrl);

        ArrayList<Image> gif = browse.getParcelableArrayListExtra("EXTRA_IMAGES");
        gif.get(0).isGif = true; // shown in a web view: a drag scrolls it, a tap closes the browser
        Activity browser = Screens.start(browse.putParcelableArrayListExtra("EXTRA_IMAGES", gif));
        View page = browser.findViewById(R.id.gif);
        // Each pair is an action and a y position at x 100: down at 100, move to 400, up at 400, a
        // 300-pixel drag.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}};
        for (int[] touch : touches) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
        // A drag must not close the browser.
        assertFalse(browser.isFinishing());
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Down and up at the same point count as a tap.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(browser.isFinishing());
        // With no pictures to show, share leaves the screen as it is.
        Activity none = Screens.start(new Intent(browse).putParcelableArrayListExtra("EXTRA_IMAGES", new ArrayList<Image>()));
        // The test passes as long as this click throws nothing.
        none.findViewById(R.id.btn_share_image).performClick();
    }
}
