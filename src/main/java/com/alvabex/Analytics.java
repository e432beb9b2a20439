package com.alvabex;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alvabex.pk.R;
import com.alvabex.pk.bean.Game;
import com.alvabex.pk.bean.GiftResult;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.StorageUtils;
import com.alvabex.pk.util.ZipExtractor;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.parse.ParseConfig;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide setup and state: Parse and the image loader, the app context, the foreground
 * activity, the app server's requests (form POSTs answered with JSON, delivered on the main
 * thread), the registry of game downloads and the tables that the screens share.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /** The application context; getContext() gives the same. */
    public static Context AppContext;
    /** Base of the app's server, read once by AppConfig.ApiUrls when it loads. Set by init. */
    public static String apiUrl;
    /** The app's manifest meta-data (an empty bundle when there is none). Set by init. */
    public static Bundle metaData;

    /**
     * Plain ArrayList and HashMaps with no locking, shared by every screen; they are read and
     * written from one thread.
     */
    public static List<GiftResult> gifts = new ArrayList<GiftResult>();
    public static Map<String, Map<String, String>> selectedFriends = new HashMap<String, Map<String, String>>();
    public static Map<String, Map<String, String>> copyToFriends = new HashMap<String, Map<String, String>>();

    /** Emoticon codes, at the positions of their faces in FaceImages.faceImages. */
    public static List<String> emoteNames = Arrays.asList("[face_01]", "[face_02]", "[face_03]", "[face_04]",
            "[face_05]", "[face_06]", "[face_07]", "[face_08]");
    /** Emoticon code to its drawable. */
    public static Map<String, Integer> emoteResIds = new HashMap<String, Integer>();
    static {
        // emoteNames must not be longer than FaceImages.faceImages, or loading this class fails
        // with an index out of bounds.
        for (int i = 0; i < emoteNames.size(); i++) {
            emoteResIds.put(emoteNames.get(i), FaceImages.faceImages[i]);
        }
    }

    /** Level badges, for levels 1 to 12. */
    public static int[] monthIcons = {
            R.drawable.level_month_01, R.drawable.level_month_02, R.drawable.level_month_03,
            R.drawable.level_month_04, R.drawable.level_month_05, R.drawable.level_month_06,
            R.drawable.level_month_07, R.drawable.level_month_08, R.drawable.level_month_09,
            R.drawable.level_month_10, R.drawable.level_month_11, R.drawable.level_month_12
    };

    /** Set when a list should reload the next time its screen resumes. */
    public static boolean refreshPending = false;

    /**
     * A static reference to the activity, kept until setCurrentActivity replaces it.
     */
    private static Activity currentActivity;
    // Parse keeps its setup for the life of the process and refuses a second one.
    private static boolean parseInitialized = false;

    /**
     * One client for every request, so all of them share its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by the Request object itself: cancel() only finds a call when it gets the same Request
     * that enqueue() got.
     */
    private static final Map<Request, Call> calls = new ConcurrentHashMap<Request, Call>();

    /**
     * Game tag to its DownloadManager id, for the screens. A second download of the same tag
     * replaces the id here.
     */
    private static final Map<String, Long> downloadIds = new ConcurrentHashMap<String, Long>();
    /**
     * Download id to its game, for the completion broadcast; an older id stays here until its own
     * broadcast arrives.
     */
    private static final Map<Long, Game> downloadGames = new ConcurrentHashMap<Long, Game>();

    private static final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 when the extra is missing. Neither that nor any download not registered by
            // trackDownload has a game, so both are ignored.
            final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            final Game game = downloadGames.get(downloadId);
            if (game == null) {
                return;
            }
            // Unpacking may take a while, so it runs off the main thread.
            bolts.Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    finishDownload(downloadId, game);
                    return null;
                }
            });
        }
    };

    /**
     * Sets up the process: the app context, the app server's base, Parse, the image loader and
     * the receiver of finished downloads. The servers come from the manifest's meta-data
     * (com.parse.APPLICATION_ID, com.parse.CLIENT_KEY, com.parse.SERVER_URL,
     * com.alvabex.pk.API_URL); the system properties alvabex.parse.url and alvabex.api.url
     * override the addresses.
     */
    public static void init(Context context) {
        // The application context, so these statics never hold on to an activity.
        AppContext = context.getApplicationContext();

        try {
            metaData = AppContext.getPackageManager()
                    .getApplicationInfo(AppContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "No application info", e);
        }
        // getApplicationInfo gives null metaData when the manifest has none; an empty bundle makes
        // each getString below return null instead of throwing.
        if (metaData == null) {
            metaData = new Bundle();
        }

        // The system property wins; without it the manifest value is used, and apiUrl is null when
        // neither is set.
        apiUrl = System.getProperty("alvabex.api.url", metaData.getString("com.alvabex.pk.API_URL"));

        // init may run more than once in a process; this guard keeps Parse from being set up
        // twice.
        if (!parseInitialized) {
            Parse.initialize(new Parse.Configuration.Builder(AppContext)
                    .applicationId(metaData.getString("com.parse.APPLICATION_ID"))
                    .clientKey(metaData.getString("com.parse.CLIENT_KEY"))
                    .server(System.getProperty("alvabex.parse.url", metaData.getString("com.parse.SERVER_URL")))
                    .build());
            parseInitialized = true;
        }

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(AppContext));

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= 33) {
            // The download provider is another app, so the receiver must be exported.
            AppContext.registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            AppContext.registerReceiver(downloadReceiver, filter);
        }
    }

    public static Context getContext() {
        return AppContext;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    /**
     * POSTs the params as a form to url. The JSON reply goes to listener (may be null) on the
     * main thread. Callable from any thread.
     */
    public static void request(String url, Map<String, String> params, Callbacks.SuccessListener<JSONObject> listener) {
        // Same as post(url, params, listener): failures are only logged.
        enqueue(buildRequest(url, params), listener, null);
    }

    public static void post(String url, Map<String, String> params, Callbacks.SuccessListener<JSONObject> listener) {
        enqueue(buildRequest(url, params), listener, null);
    }

    /**
     * As post(url, params, listener); a network failure goes to onError on the main thread.
     */
    public static void post(String url, Map<String, String> params, Callbacks.SuccessListener<JSONObject> listener,
                            Callbacks.ResultListener<IOException> onError) {
        enqueue(buildRequest(url, params), listener, onError);
    }

    /**
     * Sends without waiting for the reply.
     */
    public static void post(Context context, String url, Map<String, String> params) {
        enqueue(buildRequest(url, params), null, null);
    }

    public static void requestJson(String url, Map<String, String> params, Callbacks.SuccessListener<JSONObject> listener,
                                   Callbacks.ResultListener<IOException> onError) {
        enqueue(buildRequest(url, params), listener, onError);
    }

    /**
     * Posts a blog entry of the user uid. category, ownerId and imageUrl may be null; the reply
     * holds "status" and the new "blog".
     */
    public static void postBlog(String uid, String category, String ownerId, String imageUrl, String content,
                                final Callbacks.SuccessListener<JSONObject> listener) {
        // A null value is dropped by buildRequest, so a null category, owner or image is simply
        // not sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("category", category);
        params.put("owner", ownerId);
        params.put("image", imageUrl);
        params.put("content", content);
        request(AppConfig.ApiUrls.postBlogUrl, params, new Callbacks.SuccessListener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // The list that the user goes back to reloads with the new post.
                if (json.optInt("status") == 1) {
                    // Set before the listener runs, so the listener already sees it.
                    refreshPending = true;
                }
                // Called for every JSON reply, whatever its status, so listener must not be null
                // here.
                listener.onSuccess(json);
            }
        });
    }

    /**
     * Runs a built request. The JSON reply goes to listener, a network failure or a reply that
     * is not JSON to onError; both on the main thread, and neither once the request is cancelled.
     */
    public static void enqueue(final Request request, final Callbacks.SuccessListener<JSONObject> listener,
                               final Callbacks.ResultListener<IOException> onError) {
        final Call call = client.newCall(request);
        // Stored before enqueue, so even a reply that arrives at once removes an entry that is
        // already there.
        calls.put(request, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request r, IOException e) {
                // Removed before delivery; a later cancel() finds nothing, and the isCanceled
                // check on the main thread covers a cancel in between.
                calls.remove(request);
                deliverError(call, onError, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                calls.remove(request);
                final JSONObject json;
                try {
                    if (!response.isSuccessful()) {
                        // The unread body is closed to free the connection. The IOException then
                        // goes through the same catch as a network error.
                        response.body().close();
                        throw new IOException("HTTP " + response.code() + " from " + request.urlString());
                    }
                    // string() reads the whole body and closes it.
                    json = new JSONObject(response.body().string());
                } catch (IOException e) {
                    deliverError(call, onError, e);
                    return;
                } catch (JSONException e) {
                    // Wrapped so onError only ever receives an IOException.
                    deliverError(call, onError, new IOException("Reply is not JSON: " + request.urlString(), e));
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread at delivery time, so a cancel after the reply
                        // arrived still suppresses the callback.
                        if (listener != null && !call.isCanceled()) {
                            listener.onSuccess(json);
                        }
                    }
                });
            }
        });
    }

    public static void cancel(Request request) {
        // Does nothing for a request that already finished or was never enqueued.
        Call call = calls.remove(request);
        if (call != null) {
            call.cancel();
        }
    }

    private static void deliverError(final Call call, final Callbacks.ResultListener<IOException> onError,
                                     final IOException e) {
        Log.w(TAG, "Request failed: " + e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onError != null && !call.isCanceled()) {
                    onError.onResult(e);
                }
            }
        });
    }

    /**
     * A form POST with the headers that the list screens send (ui/fragment/BaseListFragment).
     */
    private static Request buildRequest(String url, Map<String, String> params) {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs with a null key or value are skipped rather than sent as empty fields.
            if (entry.getKey() != null && entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder();
        ParseUser user = ParseUser.getCurrentUser();
        // The session token is sent only while a user is signed in.
        if (user != null && user.getSessionToken() != null) {
            builder.header("X-Parse-Session-Token", user.getSessionToken());
        }
        builder.header("Authorization", Credentials.basic("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));
        builder.header("VersionCode", String.valueOf(AppHelper.getAppVersionCode(AppContext)));
        builder.header("AndroidID", String.valueOf(AppHelper.getAndroidId(AppContext)));
        builder.header("lang", String.valueOf(AppHelper.getLanguage(AppContext)));
        builder.header("pkg", AppContext.getPackageName());
        String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Sent only when Parse has an installation id.
        if (!AppHelper.isNullOrEmpty(installationId)) {
            builder.header("X-Parse-Installation-Id", installationId);
        }
        return builder.url(url).post(form.build()).build();
    }

    public static boolean isDownloading(String gameTag) {
        return downloadIds.containsKey(gameTag);
    }

    public static long getDownloadId(String gameTag) {
        Long downloadId = downloadIds.get(gameTag);
        // -1, the same value the download broadcast gives for a missing id, when no download of
        // the tag is tracked.
        return downloadId == null ? -1 : downloadId;
    }

    /**
     * Keeps the DownloadManager job of a game until it ends. A finished game archive is unpacked
     * into the games folder and its version saved in the game's meta file; a finished APK is handed
     * to the system's package installer.
     */
    public static void trackDownload(String gameTag, long downloadId, Game game) {
        // A second call for the same tag replaces its id; the older job still finishes through
        // downloadGames.
        downloadIds.put(gameTag, downloadId);
        downloadGames.put(downloadId, game);
    }

    private static void finishDownload(long downloadId, Game game) {
        String gameTag = game.getGameTag();
        try {
            DownloadManager downloadManager = (DownloadManager) AppContext.getSystemService(Context.DOWNLOAD_SERVICE);
            int status = 0;
            String localUri = null;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                // With no row (the download was removed), status stays 0, which matches no status.
                // Nothing is unpacked or installed, and the finally block still clears the
                // entries.
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                }
            } finally {
                cursor.close();
            }
            // Type 3 is an APK, which is installed rather than unpacked.
            if (status == DownloadManager.STATUS_SUCCESSFUL && game.getType() != 3) {
                File gamesDir = StorageUtils.getStorageDir(AppContext, "games");
                // Falls back to games/<tag>.zip when the provider gives no local URI.
                File zip = localUri != null ? new File(Uri.parse(localUri).getPath()) : new File(gamesDir, gameTag + ".zip");
                new ZipExtractor(zip.getPath(), gamesDir.getPath() + "/").extract();
                // DownloadManager does not overwrite: a zip left here would make the next
                // version's download land under another name.
                zip.delete();
                Map<String, String> meta = new HashMap<String, String>();
                meta.put("version", String.valueOf(game.getVersion()));
                // Reached only after extract() returns. A RuntimeException skips it, so the saved
                // version stays the old one.
                AppHelper.saveGameMeta(meta, gameTag);
            } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                Intent install = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // NEW_TASK is needed because this starts from the application context, not from an
                // activity.
                AppContext.startActivity(install);
            }
        } catch (RuntimeException e) {
            // Only runtime failures are caught here; anything else goes to the background task.
            Log.e(TAG, "Could not unpack " + gameTag, e);
        } finally {
            // Runs whether the download succeeded, failed or threw, so a finished job is never
            // reported as still downloading.
            downloadGames.remove(downloadId);
            Long current = downloadIds.get(gameTag);
            // current is unboxed and compared by value. The tag is dropped only if it still points
            // at this job, so a newer download of the same game stays tracked.
            if (current != null && current == downloadId) {
                downloadIds.remove(gameTag);
            }
        }
    }

    /** The gift with this id, or null. */
    public static GiftResult getGift(String giftId) {
        // Linear scan; the first gift with a matching id wins, and a null giftId never matches.
        for (GiftResult gift : gifts) {
            if (gift.getGiftId() != null && gift.getGiftId().equals(giftId)) {
                return gift;
            }
        }
        return null;
    }

    /** A value of the remote config (ParseConfig), or null when it is not set. */
    public static String getConfig(String key) {
        return ParseConfig.getCurrentConfig().getString(key);
    }

    /**
     * Records the signed-in user's profile (as the home feed gives it) as analytics user
     * properties.
     */
    public static void trackUserProfile(JSONObject profile) {
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(AppContext);
        // optString gives "" for a missing field, so the property is set to empty rather than left
        // as it was.
        tracker.setUserProperty("vip", profile.optString("vip"));
        tracker.setUserProperty("country", profile.optString("country"));
        tracker.setUserProperty("gender", profile.optString("gender"));
        tracker.setUserProperty("age", profile.optString("age"));
        tracker.setUserProperty("grade", profile.optString("grade"));
    }
}
