// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad. The stand-in's ad is plain, with no network: a load reports it loaded to the
 * listener on the main thread, and a loaded ad "shows" once: it reports being displayed, then
 * dismissed.
 */
public final class InterstitialAd implements Ad {

    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        main.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /** Returns whether an ad was shown: one that is loaded and not shown yet. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Dismissed at once here; the SDK's ad waits for the user to close it.
        main.post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
