// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.common;

/**
 * Outcome of connecting to Google Play services.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
}
