// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Full-screen ad. A load reports it loaded to the listener on the main thread (no network); a
 * loaded ad "shows" once: it reports being opened, then closed.
 */
public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        AdRequest.postLoaded(() -> adListener);
    }

    public void show() {
        if (!loaded) {
            Log.d(TAG, "No ad loaded for " + adUnitId + "; nothing to show.");
            return;
        }
        loaded = false;
        // Closes at once here; the library's ad stays open until the user dismisses it.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
