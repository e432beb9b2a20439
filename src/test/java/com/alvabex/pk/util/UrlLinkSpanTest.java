package com.alvabex.pk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.pk.R;
import com.alvabex.pk.activity.SimpleWebViewActivity;
import com.alvabex.pk.activity.TounamentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Links in server text (AppHelper.setHtmlText): web pages, and alvabex://<Activity>?k=v screens. */
@RunWith(RobolectricTestRunner.class)
public class UrlLinkSpanTest {

    @Test
    public void linksOpenTheirScreenOrPage() {
        // The TextView below is made with this host as its context, so every intent a link click
        // starts is recorded on the host's shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(host);
        AppHelper.setHtmlText(text, "Join <a href=\"alvabex://com.alvabex.pk.activity.TounamentActivity?arenaid=2&from=chat\">"
                + "the cup</a> or <a href=\"https://games.example/help\">read the rules</a> or "
                + "<a href=\"alvabex://com.alvabex.pk.activity.WebViewActivity?key_url=https://games.example/x\">play</a>");
        Spanned shown = (Spanned) text.getText();
        // The indexes used below assume the spans come back in the order of the three anchors in
        // the text.
        UrlLinkSpan[] links = shown.getSpans(0, shown.length(), UrlLinkSpan.class);

        links[0].onClick(text);
        Intent arena = shadowOf(host).getNextStartedActivity();
        assertEquals(TounamentActivity.class.getName(), arena.getComponent().getClassName());
        // The query text "2" is expected to arrive as an int extra, while "from" stays a string.
        assertEquals(2, arena.getIntExtra("arenaid", 0));
        assertEquals("chat", arena.getStringExtra("from"));

        links[1].onClick(text);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://games.example/help", page.getStringExtra("key_url"));

        links[2].onClick(text);
        assertNull("a link opens only the screens that deep links open", shadowOf(host).getNextStartedActivity());

        // The page is started from the very intent the web link produced, as a user would reach
        // it.
        ActivityController<SimpleWebViewActivity> web = Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup();
        web.newIntent(new Intent(page).putExtra("key_url", "https://games.example/faq")); // a link opened from the page
        ViewGroup pages = web.get().findViewById(R.id.fragment_container);
        // A single child means the second link did not stack another page in the container.
        assertEquals(1, pages.getChildCount());
        web.pause().stop().destroy();
    }
}
