/*
 * Starts a game download through the system DownloadManager as soon as it is constructed. The
 * constructor picks the request by game type. The chosen enqueue method targets
 * games/<gameTag>.apk or .zip under StorageUtils' directory, creates a games/<gameTag> directory,
 * reports the id to Analytics and stores it in downloadId. A GameStartDownload Firebase event
 * carrying the game tag is logged afterwards. Callers read getDownloadId once construction has
 * finished.
 */
package com.alvabex.pk.util;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alvabex.Analytics;
import com.alvabex.pk.bean.Game;

import java.io.File;

public class GameDownloader {
	private static final String TAG = GameDownloader.class.getSimpleName();
	private Context context;
	private long startTime = 0;
	private long lastProgress = 0;
	private Game game = null;
	private long downloadId;

	public long getDownloadId() {
		return downloadId;
	}

	public GameDownloader(Context context, Game game) {
		this.context = context;
		this.game = game;
		// Construction time in milliseconds, recorded before the request is enqueued.
		startTime = System.currentTimeMillis();
		Log.d(TAG, "Download game from " + game.getUrl());
		// Type 3 is fetched as an APK; types 2 and 4 pass game.getPackageName() as the download
		// URL; any other type downloads getUrl() as a zip.
		if (game.getType() == 3) {
			enqueueApkDownload(game);
		} else if (game.getType() == 4 || game.getType() == 2) {
			enqueueZipDownload(game.getPackageName());
		}  else {
			enqueueZipDownload(game.getUrl());
		}
		Bundle param = new Bundle();

		param.putString("gametag", game.getGameTag());
		com.google.firebase.analytics.FirebaseAnalytics.getInstance(context).logEvent("GameStartDownload", param);
	}

	private void enqueueApkDownload(Game game) {
		String downloadUrl = game.getUrl();
		File downloadDir = StorageUtils.getStorageDir(context, "games");
		// When called from the constructor, the parameter and this.game are the same object, so
		// the tag matches either way.
		File downloadFile = new File(downloadDir.getPath() + "/" + this.game.getGameTag() + ".apk");

		File destDir = StorageUtils.getStorageDir(context, "games/" + this.game.getGameTag());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		// The download shows a system notification while it runs.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setDestinationUri(Uri.fromFile(downloadFile));
		long refId = downloadManager.enqueue(request);

		Analytics.trackDownload(game.getGameTag(), refId, game);
		this.downloadId = refId;
	}

	private void enqueueZipDownload(String downloadUrl) {
		File downloadDir = StorageUtils.getStorageDir(context, "games");
		File downloadFile = new File(downloadDir.getPath() + "/" + game.getGameTag() + ".zip");

		File destDir = StorageUtils.getStorageDir(context, "games/" + game.getGameTag());
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(downloadUrl);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setDestinationUri(Uri.fromFile(downloadFile));
		long refId = downloadManager.enqueue(request);

		Analytics.trackDownload(game.getGameTag(), refId, game);
		this.downloadId = refId;
	}
}
