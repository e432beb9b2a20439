// Stand-in for com.parse.ParseFacebookUtils (Parse Facebook login, not in parse-android and not served by any registry): only what this project calls.
package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;

/**
 * Parse login with a Facebook account. The stand-in has no Facebook to log in with: a login
 * reports a failure to its callback on the main thread, and no activity result is ever one of its
 * own.
 */
public final class ParseFacebookUtils {

    private ParseFacebookUtils() {
    }

    public static void logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions,
                                                            final LogInCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.done(null, new ParseException(ParseException.OTHER_CAUSE, "Facebook login is not available."));
            }
        });
    }

    /** Returns whether the result belonged to a Facebook login; never, here. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
