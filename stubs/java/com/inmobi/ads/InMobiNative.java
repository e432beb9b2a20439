// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native ad whose content is a JSON string. The stand-in's ad is plain, with no network: its title
 * and text say what it is and for which placement, its images have no address; a load reports it
 * loaded to the listener on the main thread.
 */
public final class InMobiNative {

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }

    private final long placementId;
    private final NativeAdListener listener;

    public InMobiNative(long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoadSucceeded(this));
        }
    }

    /** The ad's content: title, description, cta, icon {url} and screenshots {url}. */
    public Object getAdContent() {
        try {
            JSONObject noImage = new JSONObject().put("url", "");
            return new JSONObject().put("title", "InMobi ad").put("description", "Placement " + placementId)
                    .put("cta", "Open").put("icon", noImage).put("screenshots", noImage).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ties the ad to the view that shows it, for impression counting; nothing is counted. */
    public static void bind(View view, InMobiNative ad) {
    }

    /**
     * Does nothing here; the real ad records the click and opens its landing page.
     */
    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
    }
}
