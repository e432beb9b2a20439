// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Why an ad request failed.
 */
public final class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }

    /** Tells a stand-in ad's listener that its load failed. */
    interface FailedLoad {
        void onAdLoadFailed(InMobiAdRequestStatus status);
    }

    /** The load of every stand-in ad: reports "No fill" on the main thread. */
    static void postNoFill(final FailedLoad report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                report.onAdLoadFailed(new InMobiAdRequestStatus("No fill"));
            }
        });
    }
}
