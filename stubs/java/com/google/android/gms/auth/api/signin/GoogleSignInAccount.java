// Stand-in for Google Play services auth sign-in (not served by any registry): only what this project calls.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * A signed-in account. The stand-in account has no photo and no id token.
 */
public final class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    /**
     * Always null, unlike the real account's profile photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIdToken() {
        return null;
    }
}
