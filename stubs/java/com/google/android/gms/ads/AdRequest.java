// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * An ad request. The stand-in sends no request, so the request carries nothing.
 */
public final class AdRequest {

    /** Test device id that stands for any emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    /** Error code that the stand-in ads report: the ad server had no ad to give. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Where a stand-in ad keeps its listener. */
    interface ListenerSource {
        AdListener adListener();
    }

    /**
     * The loadAd of every stand-in ad: reports "no fill" on the main thread to the listener that the
     * ad holds then, so one set just after loadAd hears it too.
     */
    static void postNoFill(final ListenerSource ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener adListener = ad.adListener();
                if (adListener != null) {
                    adListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
