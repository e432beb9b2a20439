/*
 * Starts the app. It reads manifest metadata to set the ad feature flags and start the ad SDKs,
 * and records an optional entry game. It then checks whether a push notification click carries a
 * route to follow. A view intent is routed through onNewIntent; otherwise it goes to the entry
 * screen. Each path first makes sure a Parse user exists, logging in anonymously or opening the
 * login screen if needed. startTarget and openEntry then register tracking and push, run
 * AppInitializer off the main thread, start the next screen on the UI thread and finish. onStart
 * and onStop report an app-indexing view action for webUri.
 */
package com.alvabex.pk.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import bolts.Continuation;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.inmobi.sdk.InMobiSdk;
import com.alvabex.Analytics;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.activity.login.LoginIntentBuilder;
import com.alvabex.pk.config.AppConfig;
import com.alvabex.pk.net.Callbacks;
import com.alvabex.pk.util.AppHelper;
import com.alvabex.pk.util.AppInitializer;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tracking.sdk.UserTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends FragmentActivity
{

    /**
     * Filled from metadata in onCreate and read later in openEntry's UI-thread callback.
     */
    private String gameTag = null, startPoint = null;

    private static final String TAG = LauncherActivity.class.getSimpleName();

    private GoogleApiClient apiClient;
    /**
     * Default indexing URL. onNewIntent replaces it with any http or https link the activity was
     * opened with, so the action reported in onStart names that link.
     */
    private Uri webUri = Uri.parse("https://games.example");
    private String title = "Play skill games with your friends.";
    private String description = "Arcadia is a skill games community, you can play" +
            " many skill games (monthly updated) in one place with your friends" +
            " and meet new friends.";
    /**
     * Set by onNewIntent when it takes over a view intent; onCreate checks it to skip the normal
     * entry flow.
     */
    private boolean intentHandled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle metaData = Analytics.metaData;

        String fbid = metaData.getString("com.facebook.sdk.ApplicationId");

        // Facebook features are on only when the application id metadata is present and not empty.
        AppConfig.FeatureFlags.facebookEnabled = !AppHelper.isNullOrEmpty(fbid);

        final String cbAppId = metaData.getString("com.openkit.ads.chartboost.appid");
        final String cbSignature = metaData.getString("com.openkit.ads.chartboost.signature");

        // Chartboost starts only when both the app id and the signature are present.
        if (!AppHelper.isNullOrEmpty(cbAppId) && !AppHelper.isNullOrEmpty(cbSignature))
        {

            AppConfig.FeatureFlags.chartboostEnabled = true;

            Chartboost.startWithAppId(this, cbAppId, cbSignature);
            Chartboost.onCreate(this);
            Chartboost.setLoggingLevel(CBLogging.Level.NONE);
            // Preloads an interstitial for the "Default" location.
            Chartboost.cacheInterstitial("Default");
            Chartboost.setDelegate(new ChartboostDelegate()
            {

                @Override
                public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
                {
                    Log.d(TAG, error.toString());
                }

                @Override
                public void didCacheInterstitial(String location)
                {
                    Log.d(TAG, "Chartboost cache interstitial ");
                }

                @Override
                public void didCompleteRewardedVideo(String location, int reward)
                {
                }

            });

        } else
        {
            AppConfig.FeatureFlags.chartboostEnabled = false;
        }

        final String inmobi = metaData.getString("com.openkit.ads.inmobi.accountid");

        if (!AppHelper.isNullOrEmpty(inmobi))
        {

            AppConfig.FeatureFlags.inmobiEnabled = true;
            InMobiSdk.init(this, inmobi);

        } else
        {

            AppConfig.FeatureFlags.inmobiEnabled = false;

        }

        final String vungleAppId = metaData.getString("com.openkit.ads.vungle.appid");

        // Vungle is only flagged here, not started, and it needs both an app id and support for
        // video ads on this device.
        if (!AppHelper.isNullOrEmpty(vungleAppId) && AppHelper.isVideoAdSupported(this))
        {

            AppConfig.FeatureFlags.vungleEnabled = true;

        } else
        {

            AppConfig.FeatureFlags.vungleEnabled = false;

        }

        // Used only by the app-indexing calls in onStart and onStop.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API)
                .addApi(AppInvite.API)
                .build();

        setContentView(R.layout.activity_splash);

        // Defaults: no game tag (null), version 1 and start point "profile".
        gameTag = metaData.getString("com.openkit.entry.gametag", null);
        int entryVersion = metaData.getInt("com.openkit.entry.version", 1);
        startPoint = metaData.getString("com.openkit.entry.startpoint", "profile");

        // AppConfig.EntryGame is changed only when a tag is given; otherwise it keeps whatever
        // values it already had.
        if (gameTag != null)
        {
            AppConfig.EntryGame.gameTag = gameTag;
            AppConfig.EntryGame.version = entryVersion;
        }

        // A push click is only examined when a user is already signed in.
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser != null)
        {

            XGPushClickedResult click = XGPushManager.onActivityStarted(this);

            if (click != null)
            { // 判断是否来自信鸽的推送
                final String customContent = click.getCustomContent();

                if (customContent != null && customContent.length() != 0)
                {

                    try
                    {
                        JSONObject json = new JSONObject(customContent);

                        if (!json.isNull("key"))
                        {
                            // 获取自定义key-value
                            String value = json.getString("key");
                            Log.d(TAG, "get custom value:" + value);
                        }

                        // When the helper handles the route, the activity finishes at once,
                        // skipping both deep-link handling and the entry screen.
                        if (AppHelper.routeToScreen(this, json))
                        {
                            finish();
                            return;
                        }

                    } catch (JSONException e)
                    {
                        // Malformed custom content is only logged, and the launch goes on as
                        // normal.
                        e.printStackTrace();
                    }

                }
            }
        }

        // Reset before the launch intent is passed to onNewIntent by hand, so that first launches
        // and later intents share the same deep-link handling.
        intentHandled = false;

        onNewIntent(getIntent());

        if (!intentHandled)
        {

            // Three outcomes: with a signed-in user, open the entry. With an entry game but no
            // user, log in anonymously. Otherwise show the login screen, whose result comes back
            // through onActivityResult with request code 0.
            if (parseUser != null)
            {
                openEntry();
            } else if (gameTag != null)
            {
                ParseAnonymousUtils.logIn(new LogInCallback()
                {
                    @Override
                    public void done(ParseUser parseUser, ParseException error)
                    {
                        if (parseUser != null)
                        {
                            // The anonymous user's username is set to its own object id.
                            parseUser.setUsername(parseUser.getObjectId());
                            openEntry();
                        } else
                        {
                            AppHelper.showToast(LauncherActivity.this, getString(R.string.com_parse_ui_login_warning_parse_login_failed));

                            LoginIntentBuilder builder = new LoginIntentBuilder(LauncherActivity.this);
                            startActivityForResult(builder.createIntent(), 0);
                        }
                    }
                });
            } else
            {
                LoginIntentBuilder builder = new LoginIntentBuilder(LauncherActivity.this);
                startActivityForResult(builder.createIntent(), 0);
            }

        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Updates getIntent so that it returns this latest intent.
        setIntent(intent);

        // Determine if this is a deep link we should handle
        String action = intent.getAction();
        String dataString = intent.getDataString();

        // Only ACTION_VIEW intents that carry data are treated as deep links.
        if (Intent.ACTION_VIEW.equals(action) && dataString != null)
        {
            intentHandled = true;
            Uri uri = Uri.parse(dataString);

            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
            {
                webUri = uri;
            }

            final List<String> segments = new ArrayList<String>(uri.getPathSegments());

            if ("alvabex".equalsIgnoreCase(scheme))
            {
                segments.add(0, uri.getHost());
            }

            ParseUser parseUser = ParseUser.getCurrentUser();

            // Uses the same user check as onCreate: route now, or after an anonymous login, or
            // show the login screen if that login fails.
            if (parseUser != null)
            {
                routeSegments(segments);
            } else
            {
                ParseAnonymousUtils.logIn(new LogInCallback()
                {
                    @Override
                    public void done(ParseUser parseUser, ParseException error)
                    {
                        if (parseUser != null)
                        {
                            parseUser.setUsername(parseUser.getObjectId());
                            routeSegments(segments);
                        } else
                        {
                            AppHelper.showToast(LauncherActivity.this, getString(R.string.com_parse_ui_login_warning_parse_login_failed));

                            LoginIntentBuilder builder = new LoginIntentBuilder(LauncherActivity.this);
                            startActivityForResult(builder.createIntent(), 0);
                        }
                    }
                });
            }

        }

    }

    /**
     * One segment names a list screen, and two segments name a single game, user or arena. An
     * empty list, an unknown word or three or more segments fall back to MainActivity. For
     * example, ["arena", "12"] opens TounamentActivity with arenaid 12, while ["arena", "x"]
     * passes 0.
     */
    private void routeSegments(final List<String> segments)
    {
        Intent target = null;

        if (segments != null && segments.size() != 0)
        {
            if (segments.size() == 1)
            {

                String path1 = segments.get(0);

                if ("me".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, UserProfileActivity.class);
                } else if ("community".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, OtherFeedListActivity.class);
                } else if ("games".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, GameListActivity.class);
                } else if ("users".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, PlayerListActivity.class);
                } else if ("arenas".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, ArenaListActivity.class);
                }

            } else if (segments.size() == 2)
            {

                String path1 = segments.get(0);
                String path2 = segments.get(1);

                if ("game".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, GameProfileActivity.class);
                    target.putExtra("gametag", path2);
                } else if ("user".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, UserProfileActivity.class);
                    target.putExtra("uid", path2);
                } else if ("arena".equalsIgnoreCase(path1))
                {
                    target = new Intent(this, TounamentActivity.class);
                    target.putExtra("arenaid", AppHelper.parseIntOrDefault(path2, 0));
                }

            }

        } else
        {
            target = new Intent(this, MainActivity.class);
        }

        if (target == null)
        {
            target = new Intent(this, MainActivity.class);
        }

        if (target != null)
        {

            startTarget(target);

        }


    }

    private void registerPush(String account)
    {
        // The "push_open" preference defaults to true, so push is registered unless it has been
        // turned off.
        if (!getSharedPreferences("MAIN", MODE_PRIVATE).getBoolean("push_open", true))
        {
            return;
        }
        XGPushConfig.enableDebug(this, false);

        Context ctx = getApplicationContext();
        // The push account is the Parse user's object id.
        XGPushManager.registerPush(ctx, account);
        XGPushManager.startPushService(ctx);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_CANCELED opens the entry; a cancelled login does nothing
        // here.
        if (resultCode != RESULT_CANCELED)
        {
            openEntry();
        }
    }

    /**
     * Needs a current Parse user, since the object id is read straight away; every caller gets
     * here only after such a user exists. Apart from the identity tagging, this sets the "package"
     * user property, which openEntry does not.
     */
    private void startTarget(final Intent target)
    {

        UserTracker.setUserId(ParseUser.getCurrentUser().getObjectId());
        registerPush(ParseUser.getCurrentUser().getObjectId());
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(LauncherActivity.this);
        tracker.setUserId(ParseUser.getCurrentUser().getObjectId());
        tracker.setUserProperty("package", getPackageName());

        // AppInitializer runs on a background thread. continueWith runs whether or not that step
        // failed, and the next screen is then started on the UI thread.
        bolts.Task.callInBackground(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                AppInitializer.init(getApplicationContext());
                return true;
            }
        })
                .continueWith(new Continuation<Boolean, Void>()
                {
                    @Override
                    public Void then(bolts.Task<Boolean> task) throws Exception
                    {
                        bolts.Task.call(new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                startActivity(target);
                                finish();
                                return null;
                            }
                        }, bolts.Task.UI_THREAD_EXECUTOR);
                        return null;
                    }
                });

    }

    /**
     * Needs a current Parse user, like startTarget. After the background initialisation, a null or
     * "profile" start point opens the entry game's profile, and any other start point launches the
     * game. Of the two listeners, the first only finishes this activity and the second opens the
     * profile and then finishes. With no entry game, MainActivity opens with CLEAR_TOP.
     */
    private void openEntry()
    {
        UserTracker.setUserId(ParseUser.getCurrentUser().getObjectId());
        registerPush(ParseUser.getCurrentUser().getObjectId());
        FirebaseAnalytics tracker = FirebaseAnalytics.getInstance(LauncherActivity.this);
        tracker.setUserId(ParseUser.getCurrentUser().getObjectId());

        bolts.Task.callInBackground(new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                AppInitializer.init(getApplicationContext());
                return true;
            }
        })
                .continueWith(new Continuation<Boolean, Void>()
                {
                    @Override
                    public Void then(bolts.Task<Boolean> task) throws Exception
                    {
                        bolts.Task.call(new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                if (gameTag != null)
                                {
                                    if (startPoint == null || "profile".equalsIgnoreCase(startPoint))
                                    {
                                        AppHelper.openGameProfileFromLaunch(LauncherActivity.this, gameTag);
                                    } else
                                    {
                                        AppHelper.launchGameWithCallbacks(LauncherActivity.this, gameTag, new Callbacks.ResultListener<Throwable>()
                                        {
                                            @Override
                                            public void onResult(Throwable error)
                                            {
                                                LauncherActivity.this.finish();
                                            }
                                        }, new Callbacks.ResultListener<Throwable>()
                                        {
                                            @Override
                                            public void onResult(Throwable error)
                                            {
                                                AppHelper.openGameProfileFromLaunch(LauncherActivity.this, gameTag);
                                                LauncherActivity.this.finish();
                                            }
                                        });
                                    }
                                } else
                                {
                                    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }

                                return null;
                            }
                        }, bolts.Task.UI_THREAD_EXECUTOR);
                        return null;
                    }
                });
    }

    /**
     * Builds a completed view action from the title, description and current webUri. It is rebuilt
     * on each call, so start and end report the same URL.
     */
    public Action buildAppAction()
    {
        Thing object = new Thing.Builder()
                .setName(title)
                .setDescription(description)
                .setUrl(this.webUri)
                .build();

        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        apiClient.connect();
        // The client is connected before the start is reported.
        AppIndex.AppIndexApi.start(apiClient, buildAppAction());
    }

    @Override
    public void onStop()
    {
        // The end is reported while the client is still connected, and only then is the client
        // disconnected.
        AppIndex.AppIndexApi.end(apiClient, buildAppAction());
        apiClient.disconnect();
        super.onStop();
    }

}
