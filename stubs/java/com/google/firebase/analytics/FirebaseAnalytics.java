// Stand-in for Firebase Analytics (not served by any registry): only what this project calls. Events are logged locally only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics events and user data. Nothing is sent anywhere: each call is written to the log.
 */
public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private String userId;
    private final Map<String, String> userProperties = new HashMap<String, String>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d(TAG, "event " + name + " " + params + " user " + userId + " " + userProperties);
    }

    public synchronized void setUserId(String id) {
        userId = id;
        Log.d(TAG, "user id " + id);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d(TAG, "user property " + name + "=" + value);
    }
}
