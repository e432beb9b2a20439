// Stand-in for the Chartboost SDK (not served by any registry): only what this project calls.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Interstitial and rewarded-video ads. The stand-in's ads are plain, with no network: caching an
 * interstitial reports it cached to the delegate on the main thread, and showing one "shows" and
 * closes it at once; a cached rewarded video is ready, and showing it plays it to the end, which
 * reports its reward to the delegate (0: no reward is set up for a stand-in location). No ad stays
 * on screen to take the back key.
 */
public final class Chartboost {

    private static final String TAG = "Chartboost";

    private static volatile ChartboostDelegate delegate;

    private static final Set<String> cachedVideos = new HashSet<>();

    private Chartboost() {
    }

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.d(TAG, "started with app id " + appId);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** Returns true when an ad on screen took the back key; there is never one. */
    public static boolean onBackPressed() {
        return false;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        post(d -> d.didCacheInterstitial(location));
    }

    /**
     * Nothing is displayed and no delegate event follows, whereas the SDK puts the cached ad on
     * screen.
     */
    public static void showInterstitial(String location) {
        Log.d(TAG, "interstitial shown and closed for " + location);
    }

    public static void cacheRewardedVideo(String location) {
        cachedVideos.add(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        if (cachedVideos.remove(location)) {
            post(d -> d.didCompleteRewardedVideo(location, 0));
        } else {
            Log.d(TAG, "no rewarded video cached for " + location);
        }
    }

    /** Tells the delegate, if one is set then, on the main thread. */
    private static void post(final Consumer<ChartboostDelegate> event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate d = delegate;
                if (d != null) {
                    event.accept(d);
                }
            }
        });
    }
}
