/*
 * Posts an entry through the API helper of SocialJobsTest, then opens it from
 * OtherFeedListActivity, writes a comment and checks that the comment is shown. Reopening from the
 * list must show the count raised from 0 to 1. openPost finds the row by the post's exact text,
 * climbs to the row root to read its comment count, taps the row and starts the screen the list
 * recorded. find is a depth-first search of the view tree for a TextView with exactly that text.
 */
package com.alvabex.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Comments on a community post, opened from the community list as the app opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class FeedCommentsTest {

    @Test
    public void commentWrittenIsListedAndCountedOnReopening() throws Exception {
        ParseUser me = new ParseUser();
        me.setUsername("c" + System.nanoTime());
        me.setPassword("secret77");
        me.signUp();
        // The nanoTime suffix keeps the post text unique, so find matches this run's post and not
        // one left by an earlier run.
        String post = "Comment here " + System.nanoTime();
        String comment = "Nice one " + me.getObjectId();
        SocialJobsTest.api("post_blog", "uid", "seed-ann", "content", post);

        // "0" is the exact count text expected while the post has no comments.
        Activity profile = openPost(post, "0");
        ((EditText) profile.findViewById(R.id.feed_profile_comment_input)).setText(comment);
        profile.findViewById(R.id.feed_profile_btn_send).performClick();
        assertTrue(Screens.waitFor(() -> Screens.visibleText(profile).contains(comment), 10000));

        Activity again = openPost(post, "1");
        assertTrue(Screens.waitFor(() -> Screens.visibleText(again).contains(comment), 10000));
    }

    /** Opens the community list, sees the post's comment count there and taps the post. */
    private static Activity openPost(String post, String comments) throws Exception {
        Activity feed = Screens.start(new Intent(RuntimeEnvironment.getApplication(), OtherFeedListActivity.class));
        View[] row = new View[1];
        assertTrue(Screens.waitFor(() -> (row[0] = find(feed.getWindow().getDecorView(), post)) != null, 10000));
        // The matched TextView sits somewhere inside the row, so parents are climbed until the row
        // root id. That view holds the count and takes the click.
        while (row[0].getId() != R.id.feed_item_layout_root) {
            row[0] = (View) row[0].getParent();
        }
        assertEquals(comments, ((TextView) row[0].findViewById(R.id.feed_item_htv_commentcount)).getText().toString());
        row[0].performClick();
        // Under Robolectric the row's click only records the started intent, so it is started here
        // to create the post screen.
        return Screens.start(Screens.nextStarted(feed, 5000));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
