// Stand-in for Google Play services auth sign-in (not served by any registry): only what this project calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Starts sign-in and reads its result (see {@link com.google.android.gms.auth.api.Auth#GoogleSignInApi}).
 */
public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
