// Stand-in for com.parse.ParseFacebookUtils (Parse Facebook login, not in parse-android and not served by any registry): only what this project calls.
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.FacebookLoginActivity;

import java.util.Collection;
import java.util.Collections;

import bolts.Task;

/**
 * Parse login with a Facebook account. Facebook's side is the plain screen
 * {@link FacebookLoginActivity}; the account entered there logs in to Parse with authData
 * {@code facebook}, and nothing is checked. Permissions are not asked for.
 */
public final class ParseFacebookUtils {

    private static final int REQUEST_CODE = 64206;
    private static LogInCallback callback;

    private ParseFacebookUtils() {
    }

    /**
     * Needs no initialize call first, unlike the real ParseFacebookUtils, which throws when not
     * initialized.
     */
    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            LogInCallback callback) {
        ParseFacebookUtils.callback = callback;
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_CODE);
    }

    /** Returns whether the result belonged to a Facebook login; a cancelled one reaches the callback with no user. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        Task<ParseUser> login = resultCode == Activity.RESULT_OK && data != null
                ? ParseUser.logInWithInBackground("facebook",
                        Collections.singletonMap("id", data.getStringExtra(FacebookLoginActivity.EXTRA_ID)))
                : Task.<ParseUser>cancelled();
        ParseTaskUtils.callbackOnMainThreadAsync(login, callback, true);
        callback = null;
        return true;
    }
}
