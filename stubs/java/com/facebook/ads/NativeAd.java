// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.content.Context;

/**
 * Native ad. The stand-in has no ads: a load reports "no fill" to the listener on the main thread.
 */
public final class NativeAd implements Ad {

    private AdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdError.postNoFill(this, () -> listener);
    }
}
