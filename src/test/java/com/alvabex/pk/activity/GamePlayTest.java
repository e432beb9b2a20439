/*
 * Drives game download, launch and score submission end to end, with a freshly signed-up user in
 * each test. finishDownload does the download provider's work: it fetches the file itself and
 * broadcasts completion. Each activity is started from the intent the one before it recorded.
 * Scores are submitted by calling the WebView's JavaScript interface by reflection, as a page
 * script would, and result screens are read through their visible text. The tests cover the
 * profile's download button, a single-game build started from the launcher, arena try limits, a
 * server panel over the game page, and the other game types.
 */
package com.alvabex.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.games.cocos2dx.AppActivity;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StorageUtils;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Downloading, starting and scoring games against the API stand-in (stubs/api/GameApi). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class GamePlayTest {
    /**
     * Robolectric's application context, used for system services and string resources.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each test starts with its own newly signed-up user, whose name is kept unique by nanoTime.
     */
    @Before
    public void signUp() throws Exception {
        ParseUser user = new ParseUser();
        user.setUsername("player" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
    }

    @After
    public void leaveSingleGameBuild() {
        // Resets the static entry game tag after each test, so the next test starts with it unset.
        AppConfig.EntryGame.gameTag = null;
    }

    /** Plays the download provider: fetches the job's address into its file and reports it done. */
    private static void finishDownload(long id) throws Exception {
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow request holds the source URI and the destination file that the app gave when
        // it enqueued the download.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(id));
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // REPLACE_EXISTING lets a repeated download overwrite the file of an earlier one.
            Files.copy(in, new File(request.getDestination().getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The status is set before the broadcast, so a receiver that queries the job on completion
        // finds it successful.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the job id, as the system's does.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** A single-game build (manifest meta-data) whose start point is the game: the launcher starts it. */
    private Intent launchEntryGame(String gametag) throws Exception {
        // Edits the meta-data Bundle that Analytics exposes, so the two values below are read as
        // if the manifest had them.
        Bundle metaData = Analytics.metaData;
        metaData.putString("com.openkit.entry.gametag", gametag);
        metaData.putString("com.openkit.entry.startpoint", "game");
        // Waits up to 15 seconds for the launcher to start the game's screen and returns that
        // intent.
        return Screens.nextStarted(Screens.start(Screens.launcher()), 15000);
    }

    /** What the page's script does at the end of a game: AppActivity.submitScore(score). */
    private static Intent submitScore(Activity game, int score) throws Exception {
        // The WebView's shadow keeps the object added under the name AppActivity, which is the one
        // the page script calls.
        Object page = shadowOf(find(game.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("AppActivity");
        Method submit = page.getClass().getMethod("submitScore", int.class);
        // setAccessible allows the call even when the interface object's class is not public.
        submit.setAccessible(true);
        submit.invoke(page, score);
        // Submitting starts the result screen, and its intent is returned for showResult.
        return Screens.nextStarted(game, 5000);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** All text below the view, a line each. */
    private static String textOf(View view) {
        // A TextView adds its text and a newline, and groups add their children's text
        // depth-first. Unlike visibleText, hidden views are included, and empty text still yields
        // a line.
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(textOf(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static Activity showResult(Intent score, String expected) throws Exception {
        assertEquals(SubmitScoreActivity.class.getName(), score.getComponent().getClassName());
        Activity result = Screens.start(score);
        // The visible text is the assertion message, so a timeout shows what the screen said.
        assertTrue(Screens.visibleText(result), Screens.waitFor(() -> Screens.visibleText(result).contains(expected), 15000));
        return result;
    }

    private static File gameFile(String path) {
        // Games are unpacked under the app's games directory; path is relative to it, for example
        // memory/index.html.
        return new File(StorageUtils.getDirectory(RuntimeEnvironment.getApplication(), "games"), path);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static Game packagedGame(String json) throws Exception {
        // Every STATIC/ in the JSON is replaced with AppConfig.ApiUrls.staticUrl, so
        // STATIC/g/z/tetris.zip becomes that base URL followed by g/z/tetris.zip.
        return Game.fromJson(new JSONObject(json.replace("STATIC/", AppConfig.ApiUrls.staticUrl)));
    }

    private static void download(Game game) throws Exception {
        // playGame returns the download id that finishDownload completes; the wait then lasts
        // until Analytics no longer counts the game as downloading.
        finishDownload(AppHelper.playGame(RuntimeEnvironment.getApplication(), game));
        assertTrue(Screens.waitFor(() -> !Analytics.isDownloading(game.getGameTag()), 10000));
    }

    @Test
    public void downloadFromTheGameProfileUnpacksTheGameAndItsButtonSaysPlay() throws Exception {
        // Robolectric numbers its first download 0, which the profile takes as none: take that number first.
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(Uri.parse("http://localhost/")));
        // Opens the memory game's profile by its tag.
        Activity profile = Screens.start(new Intent(app, GameProfileActivity.class).putExtra("gametag", "memory"));
        TextView button = profile.findViewById(R.id.app_start_button);
        // The button is not shown until the profile has loaded, so this wait covers the server
        // reply.
        assertTrue(Screens.waitFor(button::isShown, 15000));
        assertEquals(app.getString(R.string.btn_download), button.getText().toString());

        button.performClick();
        // The click registers the download with Analytics at once, before any file arrives.
        assertTrue(Analytics.isDownloading("memory"));
        finishDownload(Analytics.getDownloadId("memory"));
        assertTrue(Screens.waitFor(() -> !Analytics.isDownloading("memory"), 10000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the button looks at the download every half second
        // Once the download is done and the button has polled it, the label changes from download
        // to play.
        assertEquals(app.getString(R.string.btn_play), button.getText().toString());
        // The zip has been unpacked, and its page sits in the game's folder.
        assertTrue(read(gameFile("memory/index.html")).contains("<h1>Card Memory</h1>"));
    }

    @Test
    public void launchedGameOpensItsPageAndItsScoreShowsTheBest() throws Exception {
        // The game is downloaded and unpacked before the launch, so the single-game launcher can
        // start it directly.
        download(packagedGame("{gametag:'tetris',type:1,version:1,url:'STATIC/g/z/tetris.zip'}"));
        Intent play = launchEntryGame("tetris");
        assertFalse("another game of the single-game build is not ready before it is downloaded",
                AppHelper.isGameReady(packagedGame("{gametag:'nothere',type:1,version:1,url:'STATIC/g/z/nothere.zip'}")));
        // This type 1 game opens in WebViewActivity, with its unpacked index page given as a file
        // URL.
        assertEquals(WebViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file://" + gameFile("tetris/index.html").getAbsolutePath(), play.getStringExtra("key_url"));
        Activity game = Screens.start(play);
        assertEquals(play.getStringExtra("key_url"),
                shadowOf(find(game.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // 4200 is this fresh user's first score, so the screen calls it a new best.
        Activity result = showResult(submitScore(game, 4200), "New best score!");
        assertTrue(Screens.visibleText(result).contains("4200"));
        result.findViewById(R.id.btn_tryagain).performClick();
        Intent again = Screens.nextStarted(result, 15000);
        assertEquals("tetris", again.getStringExtra("gametag"));
        // Each play gets its own psid, and the try-again play's must be higher than the first
        // play's.
        assertTrue(again.getIntExtra("psid", 0) > play.getIntExtra("psid", 0));
        // A lower score of 7 leaves 4200 as the best, and the screen reports that instead.
        showResult(submitScore(Screens.start(again), 7), "Your best score is 4200");
    }

    @Test
    public void arenaPlaysEndWhenTheTriesAreUsed() throws Exception {
        // A bare Activity acts as the caller, so the test can read the intent the helper starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Arena id 3 has to travel in the intent to the game and then on to try-again.
        AppHelper.launchGameInArena(host, "snake", 3);
        Intent play = Screens.nextStarted(host, 15000);
        assertEquals(3, play.getIntExtra("arenaid", 0));
        Activity result = showResult(submitScore(Screens.start(play), 90), "Your best in this arena is 90");

        result.findViewById(R.id.btn_tryagain).performClick();
        // The first try-again still starts a play in the same arena.
        assertEquals(3, Screens.nextStarted(result, 15000).getIntExtra("arenaid", 0));
        // The second try-again is expected to show a dialog instead of starting a play.
        result.findViewById(R.id.btn_tryagain).performClick();
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null, 15000));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(textOf(alert.getWindow().getDecorView()).contains("You have no tries left in this arena."));
        // No play intent was recorded after the refusal.
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void serverPanelForTheGameStartShowsOverThePageUntilClosed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.launchGame(host, "sudoku");
        Activity game = Screens.start(Screens.nextStarted(host, 15000));
        // The panel's placeholder appears only after the server answers, hence the wait.
        assertTrue(Screens.waitFor(() -> game.findViewById(R.id.fragment_placeholder_in_dialog) != null, 15000));
        game.findViewById(R.id.button_close).performClick();
        // Closing removes the placeholder from the view tree, so findViewById returns null.
        assertTrue(Screens.waitFor(() -> game.findViewById(R.id.fragment_placeholder_in_dialog) == null, 5000));
    }

    @Test
    public void otherGameTypesOpenTheirHosts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.launchGame(host, "pixel");
        Intent cocos = Screens.nextStarted(host, 15000);
        assertEquals(AppActivity.class.getName(), cocos.getComponent().getClassName());
        // The flags are compared whole, so the cocos host must get exactly a new task with no
        // history.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY, cocos.getFlags());
        assertEquals("pixel", cocos.getStringExtra("gametag"));

        // A type 3 game names a package; the test expects that for this name the not-available
        // dialog is shown and no activity is started.
        AppHelper.startGame(host, packagedGame("{gametag:'absent',type:3,version:1,url:'STATIC/g/absent.apk',"
                + "packagename:'com.example.absent'}"), 1, 0);
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.game_not_available)));
        assertNull(shadowOf(host).getNextStartedActivity());

        Game web = packagedGame("{gametag:'webdash',type:4,version:1,url:'STATIC/g/w/webdash/index.html',"
                + "packagename:'STATIC/g/z/webdash.zip'}");
        // In this JSON the page address is in url and the zip is in packagename; the download
        // fetches the zip.
        download(web);
        AppHelper.launchGame(host, "webdash");
        Intent page = Screens.nextStarted(host, 15000);
        assertEquals(web.getUrl(), page.getStringExtra("key_url"));
        // The page screen gets the web address, with preloading flagged.
        assertTrue(page.getBooleanExtra("key_preload", false));
        Activity game = Screens.start(page);
        WebView view = find(game.getWindow().getDecorView(), WebView.class);
        // Asking the page's WebViewClient for the web URL must return the unpacked local copy,
        // whose heading shows it came from the zip.
        WebResourceResponse local = shadowOf(view).getWebViewClient().shouldInterceptRequest(view, web.getUrl());
        assertTrue(new String(local.getData().readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Web Dash</h1>"));
    }
}
