// Stand-in for the Tencent XG push SDK (not served by any registry): only what this project calls.
package com.tencent.android.tpush;

import android.content.Context;
import android.util.Log;

public final class XGPushConfig {

    private static final String TAG = "XGPushConfig";

    private XGPushConfig() {
    }

    /**
     * Only logs the flag; the real SDK switches its debug logging.
     */
    public static void enableDebug(Context context, boolean debug) {
        Log.d(TAG, "debug " + debug);
    }
}
