// Stand-in for the com.tracking.sdk user tracker (not served by any registry): only what this project calls.
package com.tracking.sdk;

import android.util.Log;

/**
 * Tags tracking with the current user. Nothing is sent anywhere: the id is only logged.
 */
public final class UserTracker {

    private static final String TAG = "UserTracker";

    private UserTracker() {
    }

    public static void setUserId(String id) {
        Log.d(TAG, "user id " + id);
    }
}
