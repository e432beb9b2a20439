// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Interstitial or rewarded ad. The stand-in has no ads: a load reports a failure to the listener on
 * the main thread and the ad is never ready.
 */
public final class InMobiInterstitial {

    private static final String TAG = "InMobiInterstitial";

    public interface InterstitialAdListener {
        void onAdDisplayed(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDismissed(InMobiInterstitial ad);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onUserLeftApplication(InMobiInterstitial ad);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
    }

    private final long placementId;
    private final InterstitialAdListener listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            InMobiAdRequestStatus.postNoFill(status -> listener.onAdLoadFailed(this, status));
        }
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        Log.d(TAG, "no ad loaded for placement " + placementId + "; nothing to show.");
    }
}
