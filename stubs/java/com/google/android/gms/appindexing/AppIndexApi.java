// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Records the start and end of a view action; the stand-in only logs them.
 */
public final class AppIndexApi {

    private static final String TAG = "AppIndex";

    AppIndexApi() {
    }

    public void start(GoogleApiClient client, Action action) {
        Log.d(TAG, "start " + action);
    }

    public void end(GoogleApiClient client, Action action) {
        Log.d(TAG, "end " + action);
    }
}
