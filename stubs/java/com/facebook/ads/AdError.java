// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Why an ad failed. */
public final class AdError {

    static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /** Where a stand-in ad keeps its listener. */
    interface ListenerSource {
        AdListener adListener();
    }

    /**
     * The loadAd of every stand-in ad: reports "no fill" for ad on the main thread to the listener
     * that the ad holds then.
     */
    static void postNoFill(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.adListener();
                if (listener != null) {
                    listener.onError(ad, NO_FILL);
                }
            }
        });
    }
}
