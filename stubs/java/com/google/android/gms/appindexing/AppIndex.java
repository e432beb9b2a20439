// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * App indexing: reports which content of the app the user views.
 */
public final class AppIndex {

    public static final Api<Void> API = new Api<Void>();

    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
