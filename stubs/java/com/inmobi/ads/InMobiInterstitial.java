// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Interstitial or rewarded ad. The stand-in's ad is plain, with no network: a load reports it
 * loaded to the listener on the main thread and makes it ready; a ready ad "shows" once, watched to
 * the end: it reports being displayed, its reward (every stand-in placement counts as rewarded; no
 * reward values are set up for it) and being dismissed.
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

    private final Handler main = new Handler(Looper.getMainLooper());
    private final long placementId;
    private final InterstitialAdListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        // Never calls onAdLoadFailed, unlike the real SDK, whose requests can fail.
        main.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoadSucceeded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            Log.d(TAG, "no ad loaded for placement " + placementId + "; nothing to show.");
            return;
        }
        ready = false;
        main.post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(this);
                listener.onAdRewardActionCompleted(this, new HashMap<Object, Object>());
                listener.onAdDismissed(this);
            }
        });
    }
}
