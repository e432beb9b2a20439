// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * Full-screen ad. A load reports "no fill" to the listener on the main thread, so there is never an
 * ad to show.
 */
public final class InterstitialAd {

    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.postNoFill(() -> adListener);
    }

    public void show() {
        Log.d(TAG, "No ad loaded for " + adUnitId + "; nothing to show.");
    }
}
