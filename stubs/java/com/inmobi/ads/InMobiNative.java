// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

import android.view.View;

import java.util.Map;

/**
 * Native ad whose content is a JSON string. The stand-in has no ads: a load reports a failure to
 * the listener on the main thread, so there is never content to show.
 */
public final class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private final NativeAdListener listener;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            InMobiAdRequestStatus.postNoFill(status -> listener.onAdLoadFailed(this, status));
        }
    }

    /** The ad's content; null, as no ad is ever loaded. */
    public Object getAdContent() {
        return null;
    }

    /** Ties the ad to the view that shows it, for impression counting; nothing is counted. */
    public static void bind(View view, InMobiNative ad) {
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
    }
}
