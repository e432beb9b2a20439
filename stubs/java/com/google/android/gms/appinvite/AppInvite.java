// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.appinvite;

import com.google.android.gms.common.api.Api;

/**
 * App invites; the project only adds the API to its client.
 */
public final class AppInvite {

    public static final Api<Void> API = new Api<Void>();
}
