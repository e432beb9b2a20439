/*
 * Drives the news section through Robolectric against the HTTP server at HttpManager.baseUrl(),
 * from the home screen's nav button through channels, topics, articles, comments, videos and
 * downloads. Before each test a fresh Parse user is signed up. Screens are reached by clicking as
 * a user would, and each started intent is taken with Screens.nextStarted and then started. The
 * helpers poll the visible text, find a view by its exact text, and climb from that text to its
 * list row. Some tests also read the server directly over URL to check that what the app wrote was
 * stored there. The tall screen qualifier lets more list rows be laid out at once.
 */
package com.belvaren.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.alvabex.newskit.R;
import com.alvabex.pk.Screens;
import com.belvaren.adapter.SubjectAdapter;
import com.belvaren.http.HttpManager;
import com.belvaren.modle.NewsBean;
import com.belvaren.modle.SubjectItemColumnsBean;
import com.parse.ParseUser;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The news section against the API stand-in: from the home nav bar to channels, articles and comments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class NewsFlowTest {

    /**
     * The username gets System.nanoTime so that each run signs up a new account rather than
     * colliding with an earlier one.
     */
    @Before
    public void signIn() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("news" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
    }

    private static boolean shows(Activity activity, String text) {
        // Polls for up to 15000 ms. The expectations with "\n" in them rely on visibleText placing
        // adjacent texts on consecutive lines, in screen order.
        return Screens.waitFor(() -> Screens.visibleText(activity).contains(text), 15000);
    }

    /** Opens the news home as the app's home nav bar does. */
    private static Activity openNews() throws Exception {
        Activity home = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                com.alvabex.pk.activity.MainActivity.class));
        home.findViewById(com.alvabex.pk.R.id.btn_container_subject).performClick();
        Intent news = Screens.nextStarted(home, 5000);
        // The started screen must be this package's MainActivity, a different class from the pk
        // MainActivity that hosts the nav bar.
        assertEquals(MainActivity.class.getName(), news.getComponent().getClassName());
        return Screens.start(news);
    }

    /** Taps the list row that shows the title and returns the screen it starts. */
    private static Intent tapRow(Activity activity, String title) {
        // A one-element array, so the lambda below can store the view it finds.
        View[] row = {null};
        // The wait's result is not checked: if the title never shows, row[0] stays null and the
        // loop below throws a NullPointerException.
        Screens.waitFor(() -> (row[0] = find(activity.getWindow().getDecorView(), title)) != null, 15000);
        // Climbs from the text to the RecyclerView's direct child, the item view that takes the
        // click.
        while (!(row[0].getParent() instanceof RecyclerView)) {
            row[0] = (View) row[0].getParent();
        }
        row[0].performClick();
        return Screens.nextStarted(activity, 5000);
    }

    private static View find(View view, String text) {
        // contentEquals compares by characters, so styled text matches too. The match is exact,
        // not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition makes plain views run zero passes.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void homeNavOpensNewsWithTheServersChannels() throws Exception {
        Activity news = openNews();
        assertTrue(shows(news, "Top\nGames\nVideo\nTech\nSports"));
        assertTrue(shows(news, "Block Drop tops the weekly puzzle chart"));
    }

    @Test
    public void aChannelListsItsNewsAndATopicOpensItsPage() throws Exception {
        Activity news = openNews();
        Activity topic = Screens.start(tapRow(news, "Winter cup: everything in one place"));
        assertTrue(shows(topic, "Schedule\nWinter cup dates and rules"));
        // the topic's first column reloaded with fewer items shows just those, before the next one
        SubjectItemColumnsBean schedule = new SubjectItemColumnsBean();
        schedule.setCname("Schedule");
        NewsBean tickets = new NewsBean();
        tickets.setNid("604");
        tickets.setTitle("Tickets for the winter cup");
        RecyclerView topicList = topic.findViewById(R.id.news_subject_list);
        ((SubjectAdapter) topicList.getAdapter()).addNews(schedule, Collections.singletonList(tickets), true);
        // Schedule now lists only the reloaded ticket item, and the next column, Favourites, keeps
        // its own item.
        assertTrue(shows(topic, "Schedule\nTickets for the winter cup\nFavourites\nLast year's winner looks back"));
        find(news.findViewById(R.id.news_main_tabs), "Tech").performClick();
        // The tabs run Top, Games, Video, Tech, Sports, so clicking Tech must show pager page 3.
        assertEquals(3, ((ViewPager) news.findViewById(R.id.news_main_pager)).getCurrentItem());
        assertTrue(shows(news, "Phones and gadgets\nDevices\nWhich phones run the games smoothest"));
        assertTrue(shows(news, "Saving battery while you play"));
    }

    @Test
    public void aChannelDragStartsWhereTheItemIsAndEndsWhenCancelled() throws Exception {
        Activity news = openNews();
        assertTrue(shows(news, "Top\nGames\nVideo\nTech\nSports"));
        news.findViewById(R.id.news_title_action).performClick();
        Activity edit = Screens.start(Screens.nextStarted(news, 5000));
        GridView grid = edit.findViewById(R.id.news_channel_mine);
        // Waits until the grid has laid out one cell for each of the five channels.
        assertTrue(Screens.waitFor(() -> grid.getChildCount() == 5, 15000));
        // a long press on "Video" with a finger that moves a little; each event is recycled once
        // dispatched, as the framework does
        View video = grid.getChildAt(2);
        // The centre of the Video cell, in the grid's own coordinates, which is where the events
        // below are dispatched.
        int x = video.getLeft() + video.getWidth() / 2;
        int y = video.getTop() + video.getHeight() / 2;
        for (int i = 0; i < 2; i++) {
            // The down event comes at 0 ms and the move at 50 ms, 3 px further right and down.
            MotionEvent event = MotionEvent.obtain(0, 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    x + 3 * i, y + 3 * i, 0);
            grid.dispatchTouchEvent(event);
            event.recycle();
        }
        // Running the main looper for a second lets the long-press delay pass, so the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowWindowManagerImpl windows = Shadow.extract(edit.getWindowManager());
        // The most recently added window view is taken as the floating copy of the cell.
        View copy = windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(copy instanceof ImageView);
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) copy.getLayoutParams();
        // Both coordinates are compared as one string, so a failure shows x and y together.
        assertEquals(video.getLeft() + "," + video.getTop(), at.x + "," + at.y);
        // the system cancels the drag: the copy goes and the channel shows again
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_CANCEL, x, y, 0));
        assertFalse(windows.getViews().contains(copy));
        // After the cancel the five channels keep their order and Video is shown again.
        assertTrue(shows(edit, "Top\nGames\nVideo\nTech\nSports"));
    }

    @Test
    public void aWebPageLoadsTheLinkOfANewIntent() {
        Intent first = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("key_url", HttpManager.baseUrl() + "first.html");
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, first).setup();
        // The same WebActivity receives a second intent that names another page.
        web.newIntent(new Intent(first).putExtra("key_url", HttpManager.baseUrl() + "second.html"));
        WebView page = web.get().findViewById(R.id.webview);
        // The last URL the WebView loaded must be the second one, so a new intent replaces the
        // page.
        assertEquals(HttpManager.baseUrl() + "second.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDownloadFailsOnAnErrorAndRestartsWhenTheServerSendsTheWholeFile() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "news.part");
        // Holds either the object passed to onSuccess or the exception passed to onFailure,
        // whichever comes first.
        Object[] result = {null};
        HttpManager.ResultCallback done = new HttpManager.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailure(Request request, Exception e) {
                result[0] = e;
            }
        };
        // the stand-in serves no video
        HttpManager.download(HttpManager.baseUrl() + "SampleVideo_720x480_10mb.mp4", file, false, done);
        assertTrue(Screens.waitFor(() -> result[0] != null, 15000));
        // A missing file must reach onFailure as an IOException.
        assertTrue(result[0] instanceof IOException);
        // a resumed download that the server answers in full holds that answer alone
        Files.write(file.toPath(), "part".getBytes(StandardCharsets.UTF_8));
        result[0] = null;
        String url = HttpManager.baseUrl() + "api.php?s=/Channel/getList";
        // With resume on and the 4 bytes "part" already in the file, the request asks for the rest
        // of the file.
        HttpManager.download(url, file, true, done);
        assertTrue(Screens.waitFor(() -> result[0] != null, 15000));
        // On success the callback gets the target file itself.
        assertEquals(file, result[0]);
        try (InputStream in = new URL(url).openStream()) {
            // The file must equal a fresh fetch byte for byte, so the 4 old bytes were not kept in
            // front of the full answer.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(file.toPath()));
        }
    }

    @Test
    public void anArticleShowsItsTitleAndBody() throws Exception {
        Intent open = tapRow(openNews(), "Block Drop tops the weekly puzzle chart");
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity article = Screens.start(open);
        // The article title is shown with its source line directly below it.
        assertTrue(shows(article, "Block Drop tops the weekly puzzle chart\nAlvabex News"));
        WebView body = article.findViewById(R.id.webview);
        // The body is given to the WebView with loadDataWithBaseURL, and its HTML must hold the
        // article text.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Players cleared over a million lines."));
        // A second headline must also appear on the article screen.
        assertTrue(shows(article, "Tournament season opens with record sign-ups"));
    }

    @Test
    public void aCommentWrittenShowsInTheList() throws Exception {
        Activity article = Screens.start(tapRow(openNews(), "Three tips to beat your best score"));
        assertTrue(shows(article, "Three tips to beat your best score"));
        article.findViewById(R.id.news_title_action).performClick();
        // Built with a controller so the test can pause and resume the comment list later.
        ActivityController<ZQ_ReplyActivity> comments =
                Robolectric.buildActivity(ZQ_ReplyActivity.class, Screens.nextStarted(article, 5000)).setup();
        comments.get().findViewById(R.id.zq_reply_write).performClick();
        Activity write = Screens.start(Screens.nextStarted(comments.get(), 5000));
        // The nanoTime suffix keeps this comment apart from those posted in earlier runs.
        String text = "Tip four: practise " + System.nanoTime();
        ((EditText) write.findViewById(R.id.zq_reply_et_content)).setText(text);
        write.findViewById(R.id.zq_reply_tv_send).performClick();
        // Sending closes the write screen once the post is done.
        assertTrue(Screens.waitFor(write::isFinishing, 15000));

        // Pausing and resuming makes the list load again, now with the new comment.
        comments.pause().resume();
        // The trailing newline makes the match end exactly where the comment text ends.
        assertTrue(shows(comments.get(), text + "\n"));
        // the newest comment comes first: a like raises its count on the server
        TextView likes = comments.get().findViewById(R.id.comment_up_num);
        assertEquals("0", likes.getText().toString());
        comments.get().findViewById(R.id.up_icon).performClick();
        assertTrue(Screens.waitFor(() -> "1".equals(likes.getText().toString()), 15000));
        // After another reload the count of 1 must come back from the server, not only from the
        // tapped row.
        comments.pause().resume();
        assertTrue(shows(comments.get(), text + "\n"));
        assertEquals("1", ((TextView) comments.get().findViewById(R.id.comment_up_num)).getText().toString());
    }

    /** The favourite count of a video of the Video channel, as the server now holds it. */
    private static int favourites(String nid) throws Exception {
        // cid=3 asks for the Video channel's list.
        String url = HttpManager.baseUrl() + "api.php?s=/News/getList&cid=3";
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Walks data.columns[].news[] and returns the fav value of the first news item whose
            // nid matches.
            for (Object column : JSONObject.parseObject(page).getJSONObject("data").getJSONArray("columns")) {
                for (Object news : ((JSONObject) column).getJSONArray("news")) {
                    if (nid.equals(((JSONObject) news).getString("nid"))) {
                        return ((JSONObject) news).getIntValue("fav");
                    }
                }
            }
        }
        // Returning -1 when the item is missing makes the before-and-after check at the end of the
        // test fail.
        return -1;
    }

    @Test
    public void aVideoWithoutStreamShowsTheErrorAndCanStillBeCollected() throws Exception {
        Activity news = openNews();
        assertTrue(shows(news, "Video"));
        find(news.findViewById(R.id.news_main_tabs), "Video").performClick();
        Intent open = tapRow(news, "Paddle Duel: the longest rally of the month");
        assertEquals(VideoPlayerActivity.class.getName(), open.getComponent().getClassName());
        Activity player = Screens.start(open);
        // the stand-in serves no video; a media player reports such a stream as an I/O error
        VideoView video = player.findViewById(R.id.surface_view);
        // The server is expected to answer the video's stream address with 404.
        String stream = shadowOf(video).getVideoURIString();
        assertEquals(404, ((HttpURLConnection) new URL(stream).openConnection()).getResponseCode());
        // VideoView keeps its error listener in the private field mErrorListener, so the test
        // reads it through reflection and reports an I/O error as a media player would.
        Field errors = VideoView.class.getDeclaredField("mErrorListener");
        errors.setAccessible(true);
        ((MediaPlayer.OnErrorListener) errors.get(video)).onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN,
                MediaPlayer.MEDIA_ERROR_IO);
        // The condition is never true, so this call only waits 100 ms while the dialog appears.
        Screens.waitFor(() -> false, 100);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The error dialog shows while the player screen stays open.
        assertFalse(player.isFinishing());

        int before = favourites("301");
        player.findViewById(R.id.videodetails_title_pl).performClick();
        // The More button opens a PopupWindow, and its favourite icon is clicked next.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.pop_shoucang_img).performClick();
        assertTrue(Screens.waitFor(() -> "Added to your favourites".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The favourite must be stored on the server, so the fav count of item 301 rises by
        // exactly one.
        assertEquals(before + 1, favourites("301"));
    }
}
