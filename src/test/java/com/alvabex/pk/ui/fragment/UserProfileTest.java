/*
 * Robolectric tests for UserProfileActivity, both with a "uid" extra for another player and
 * without one for the signed-in user. Following runs through the action button, whose label
 * switches between "Add friend" and "Unfollow", and is checked by reopening profiles. Other checks
 * cover leaving mid-request, the gift dialog opened once AppInitializer loads the gift list, and
 * that one's own wall shows only one's own posts.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.UserProfileActivity;
import com.alvabex.pk.util.AppInitializer;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's profile as AppHelper.openUserProfile starts it, and one's own from the tab bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class UserProfileTest {

    /**
     * One button serves for both following and unfollowing; its label says which tap comes next.
     */
    private static TextView action(Activity profile) {
        return profile.findViewById(R.id.btn_action);
    }

    @Test
    public void followingAUserLastsUntilUnfollowed() throws Exception {
        ParseUser me = Ui.signIn();
        Activity ann = Ui.open(Ui.intent(UserProfileActivity.class).putExtra("uid", "seed-ann"), "Add friend");
        assertEquals("ann", ((TextView) ann.findViewById(R.id.title_bar_title)).getText().toString());
        // The seed player's played games appear on the profile.
        assertTrue(Screens.visibleText(ann).contains("Block Drop"));
        action(ann).performClick();
        assertTrue(Screens.waitFor(() -> "Friend added".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("Unfollow", action(ann).getText().toString()); // the next tap unfollows

        Activity again = Ui.open(Ui.intent(UserProfileActivity.class).putExtra("uid", "seed-ann"), "Unfollow");
        // Reopened after the follow, the other user's profile lists the signed-in user.
        assertTrue(Screens.visibleText(again).contains(me.getUsername()));
        // The own profile, opened with no uid, must list the followed player.
        Ui.open(Ui.intent(UserProfileActivity.class), "ann");

        action(again).performClick();
        // Unfollowing flips the label back without reopening the screen.
        assertTrue(Screens.waitFor(() -> "Add friend".equals(action(again).getText().toString()), 5000));
        Ui.open(Ui.intent(UserProfileActivity.class).putExtra("uid", "seed-ann"), "Add friend");

        // Leaving the profile before the reply comes still follows, with no crash.
        ActivityController<UserProfileActivity> left = Robolectric.buildActivity(UserProfileActivity.class,
                Ui.intent(UserProfileActivity.class).putExtra("uid", "seed-ann")).setup();
        assertTrue(Ui.shows(left.get(), "Add friend"));
        action(left.get()).performClick();
        // The screen is destroyed before the reply arrives, yet the follow toast must still show.
        left.pause().stop().destroy();
        assertTrue(Screens.waitFor(() -> "Friend added".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aReceivedGiftOpensADialogThatBackLeavesOpen() throws Exception {
        Ui.signIn();
        AppInitializer.init(RuntimeEnvironment.getApplication()); // the gift list, as the launcher loads it
        // Waits up to 15000 ms for the gift list to fill; the profile's gift section depends on
        // it.
        assertTrue(Screens.waitFor(() -> Analytics.gifts.size() > 0, 15000));
        Activity ann = Ui.open(Ui.intent(UserProfileActivity.class).putExtra("uid", "seed-ann"), "Add friend");
        View gift = ann.findViewById(R.id.gifts_item_title);
        // The gift's title is climbed up to its nearest clickable parent, the whole gift item.
        while (!gift.hasOnClickListeners()) {
            gift = (View) gift.getParent();
        }
        gift.performClick();
        assertTrue(Screens.waitFor(() -> Ui.dialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.onBackPressed();
        // Back must not dismiss the gift dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void ownProfileShowsTheShopAndOnlyOwnRecords() throws Exception {
        ParseUser me = Ui.signIn();
        Ui.post("post_blog", "uid=seed-bo&category=user&owner=seed-bo&content=Bo+wall+post");
        // Wall posts use category "user" with an owner; one is on the seed player's wall and one
        // on the new user's.
        Ui.post("post_blog", "uid=" + me.getObjectId() + "&category=user&owner=" + me.getObjectId() + "&content=My+wall+post");

        Activity own = Ui.open(Ui.intent(UserProfileActivity.class), "My wall post");
        String text = Screens.visibleText(own);
        // The own profile is titled "Me", offers the shop, and leaves out the other player's wall
        // post.
        assertEquals("Me", ((TextView) own.findViewById(R.id.title_bar_title)).getText().toString());
        assertTrue(text.contains(own.getString(R.string.message_shop)));
        assertFalse(text.contains("Bo wall post"));
    }
}
