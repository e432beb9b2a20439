/*
 * Robolectric tests of how the app handles a finished download. The first places a real zip where
 * a download would land, registers the download with Analytics and reports it done. It expects the
 * archive unpacked and the game's version saved. The second starts an .apk game through
 * AppHelper.playGame. Once that download is reported done, it expects an install intent for the
 * downloaded file. Both wait in complete() until Analytics no longer counts the game as
 * downloading.
 */
package com.alvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alvabex.pk.bean.Game;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StorageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDownloadTest {

    @Test
    public void finishedDownloadIsUnpackedAndItsVersionRecorded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File games = StorageUtils.getStorageDir(context, "games");
        games.mkdirs();
        File zip = new File(games, "tetris.zip");
        // The archive holds "tetris/index.html", so unpacking into the games directory should
        // produce the file checked below.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tetris/index.html"));
            out.write("<html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/tetris.zip"));
        request.setDestinationUri(Uri.fromFile(zip));
        long downloadId = downloads.enqueue(request);
        // Marks the enqueued request successful, so the download reads as finished when the app
        // queries it.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Game game = Game.fromJson(new JSONObject("{\"gametag\":\"tetris\",\"type\":1,\"version\":3}"));

        // Registers the id under the game tag, which the next two asserts confirm before
        // completion.
        Analytics.trackDownload("tetris", downloadId, game);
        assertTrue(Analytics.isDownloading("tetris"));
        assertEquals(downloadId, Analytics.getDownloadId("tetris"));

        complete(downloadId, "tetris");
        assertEquals("<html>", new String(Files.readAllBytes(new File(games, "tetris/index.html").toPath()),
                StandardCharsets.UTF_8));
        // The version 3 from the game JSON should now be recorded in the game's meta properties.
        assertEquals("3", AppHelper.loadGameMeta("tetris").getProperty("version"));
    }

    @Test
    public void finishedApkDownloadIsHandedToThePackageInstaller() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Game game = Game.fromJson(new JSONObject("{\"gametag\":\"racer\",\"type\":3,\"version\":1,\"url\":\"http://localhost/racer.apk\"}"));
        // playGame enqueues the .apk download itself and returns its id, so this test builds no
        // request.
        long downloadId = AppHelper.playGame(context, game);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        shadowOf(shadowOf(downloads).getRequest(downloadId)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        complete(downloadId, "racer");
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must receive the URI the download manager gives for this id.
        assertEquals(downloads.getUriForDownloadedFile(downloadId), install.getData());
    }

    /** Reports the download done, as the download provider does, and waits until the app has handled it. */
    private static void complete(long downloadId, String gameTag) throws InterruptedException {
        // The same broadcast the download provider sends when a download ends, carrying the id.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        long end = System.currentTimeMillis() + 10000;
        // Runs the main looper every 10 ms until the game leaves the downloading state, giving up
        // after 10 seconds.
        while (Analytics.isDownloading(gameTag) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the 10 seconds ran out before the app finished handling the download.
        assertFalse(Analytics.isDownloading(gameTag));
    }
}
