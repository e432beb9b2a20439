// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.common;

import android.content.Context;

/**
 * Tells whether Google Play services can be used. The stand-in services (sign-in, app indexing)
 * run inside the app, so they are always available.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * Always SUCCESS, unlike the real check.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
