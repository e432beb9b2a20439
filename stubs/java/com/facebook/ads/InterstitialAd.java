// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.content.Context;

/**
 * Full-screen ad. The stand-in has no ads: a load reports "no fill" to the listener on the main
 * thread, and there is nothing to show.
 */
public final class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }

    /** Returns whether an ad was shown; none is ever loaded. */
    public boolean show() {
        return false;
    }
}
