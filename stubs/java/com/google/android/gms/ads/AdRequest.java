// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * An ad request. The stand-in sends no request, so the request carries nothing.
 */
public final class AdRequest {

    /** Test device id that stands for any emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private AdRequest() {
    }

    /** Where a stand-in ad keeps its listener. */
    interface ListenerSource {
        AdListener adListener();
    }

    /**
     * The loadAd of every stand-in ad: reports on the main thread, to the listener that the ad holds
     * then (so one set just after loadAd hears it too), that the ad loaded.
     */
    static void postLoaded(final ListenerSource ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener adListener = ad.adListener();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * The loadAd of a stand-in ad view: the view shows a plain ad, no network, whose title and text
     * say what it is and for which ad unit, dark on light amber; the load is reported as postLoaded.
     */
    static void showPlainAd(FrameLayout view, String kind, String adUnitId, ListenerSource ad) {
        TextView text = new TextView(view.getContext());
        int padding = Math.round(8 * view.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xFFFFECB3);
        text.setTextColor(0xFF3E2723);
        text.setText("AdMob " + kind + "\nAd unit " + adUnitId);
        view.removeAllViews();
        view.addView(text);
        postLoaded(ad);
    }

    public static final class Builder {

        /**
         * Ignored here; in the library this marks a device that gets test ads instead of live
         * ones.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
