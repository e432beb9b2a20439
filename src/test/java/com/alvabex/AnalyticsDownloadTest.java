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
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("tetris/index.html"));
            out.write("<html>".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/tetris.zip"));
        request.setDestinationUri(Uri.fromFile(zip));
        long downloadId = downloads.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Game game = Game.fromJson(new JSONObject("{\"gametag\":\"tetris\",\"type\":1,\"version\":3}"));

        Analytics.trackDownload("tetris", downloadId, game);
        assertTrue(Analytics.isDownloading("tetris"));
        assertEquals(downloadId, Analytics.getDownloadId("tetris"));

        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId));
        long end = System.currentTimeMillis() + 10000;
        while (Analytics.isDownloading("tetris") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertFalse(Analytics.isDownloading("tetris"));
        assertEquals("<html>", new String(Files.readAllBytes(new File(games, "tetris/index.html").toPath()),
                StandardCharsets.UTF_8));
        assertEquals("3", AppHelper.loadGameMeta("tetris").getProperty("version"));
    }
}
