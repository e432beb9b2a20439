// Stand-in for the Chartboost SDK (not served by any registry): only what this project calls.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

/**
 * Interstitial and rewarded-video ads. The stand-in has no ads: caching or showing an interstitial
 * reports {@link CBError.CBImpressionError#NO_AD_FOUND} to the delegate on the main thread, no
 * rewarded video is ever ready, and no ad is on screen to take the back key.
 */
public final class Chartboost {

    private static final String TAG = "Chartboost";

    private static volatile ChartboostDelegate delegate;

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

    public static void cacheInterstitial(String location) {
        reportNoInterstitial(location);
    }

    public static void showInterstitial(String location) {
        reportNoInterstitial(location);
    }

    public static void cacheRewardedVideo(String location) {
        Log.d(TAG, "no rewarded video for " + location);
    }

    public static boolean hasRewardedVideo(String location) {
        return false;
    }

    public static void showRewardedVideo(String location) {
        Log.d(TAG, "no rewarded video to show for " + location);
    }

    private static void reportNoInterstitial(final String location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ChartboostDelegate d = delegate;
                if (d != null) {
                    d.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
                }
            }
        });
    }
}
