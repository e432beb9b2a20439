/*
 * A Robolectric test of SearchActivity: tapping a hot keyword lists matching games, and a typed
 * query with no matches shows a "Nothing found" message.
 */
package com.alvabex.pk.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search from its hot keywords: matching games show, and a search without matches says so. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class SearchTest {

    @Test
    public void hotKeywordShowsMatchingGamesAndAMissSaysNothingFound() throws Exception {
        Ui.signIn();
        Activity search = Ui.open(Ui.intent(SearchActivity.class), "snake");
        // The keyword must be on screen first, since Ui.click needs a view with exactly this text.
        Ui.click(search.getWindow().getDecorView(), "snake");
        assertTrue(Ui.shows(search, "Snake Run"));

        ((TextView) search.findViewById(R.id.search_src_text)).setText("zzqx");
        // The typed query is sent by the search button and then echoed in the empty result
        // message.
        search.findViewById(R.id.search_button).performClick();
        assertTrue(Ui.shows(search, "Nothing found for \"zzqx\""));
    }
}
