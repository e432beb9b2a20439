// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.sdk;

import android.content.Context;
import android.util.Log;

public final class InMobiSdk {

    private static final String TAG = "InMobiSdk";

    private InMobiSdk() {
    }

    /**
     * Only logs; the real SDK initialises.
     */
    public static void init(Context context, String accountId) {
        Log.d(TAG, "init for account " + accountId);
    }
}
