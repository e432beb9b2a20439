// Stand-in for Google Play services auth sign-in (not served by any registry): only what this project calls.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Entry point of the sign-in API. Sign-in opens {@link GoogleSignInActivity}, a plain in-app screen;
 * the account is made from what the user enters there and nothing is checked.
 */
public final class Auth {

    private static final int STATUS_CANCELED = 16;

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), GoogleSignInActivity.class);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            // The screen returns no data when the user backs out of it.
            if (data == null || !data.hasExtra(GoogleSignInActivity.EXTRA_EMAIL)) {
                return new GoogleSignInResult(null, new Status(STATUS_CANCELED, "Sign-in cancelled"));
            }
            String email = data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL);
            String name = data.getStringExtra(GoogleSignInActivity.EXTRA_NAME);
            return new GoogleSignInResult(new GoogleSignInAccount(email, email, name), new Status(0, null));
        }
    };

    private Auth() {
    }
}
