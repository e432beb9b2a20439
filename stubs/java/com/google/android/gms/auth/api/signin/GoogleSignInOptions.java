// Stand-in for Google Play services auth sign-in (not served by any registry): only what this project calls.
package com.google.android.gms.auth.api.signin;

/**
 * What sign-in asks for. The stand-in sign-in screen always asks for name and e-mail.
 */
public final class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private GoogleSignInOptions() {
    }

    public static final class Builder {

        public Builder(GoogleSignInOptions options) {
        }

        /**
         * Ignored here, unlike the real builder.
         */
        public Builder requestEmail() {
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions();
        }
    }
}
