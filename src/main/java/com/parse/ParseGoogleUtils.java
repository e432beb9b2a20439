package com.parse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.alvabex.Analytics;
import com.alvabex.pk.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides utility functions for logging in a Parse user with a Google account.
 */
public final class ParseGoogleUtils {

    /**
     * Set by initialize under lock; later calls from the same activity or with another request
     * code are ignored, a call from another activity builds a new client for it.
     */
    static boolean isInitialized;
    private static FragmentActivity mActivity = null;
    private static final Object lock = new Object();
    private static LogInCallback mCallback = null;

    private static GoogleApiClient mGoogleApiClient = null;

    public static void initialize(FragmentActivity fragmentActivity){
        // 1001 is the same request code that onActivityResult and logInInBackground check, so it
        // must stay in step with both.
        initialize(fragmentActivity, 1001 );
    }

    /**
     * requestCode is accepted but not stored; sign-in always uses 1001 whatever value is passed.
     */
    public static void initialize(FragmentActivity fragmentActivity, int requestCode) {

        synchronized (lock) {
            if (isInitialized && fragmentActivity == mActivity)  {
                return;
            }

            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            // enableAutoManage ties the client to this activity's lifecycle, so the next activity
            // that initializes gets a client of its own.
            mActivity = fragmentActivity;
            mGoogleApiClient = new GoogleApiClient.Builder(fragmentActivity)
                    .enableAutoManage(fragmentActivity, new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                        }
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            isInitialized = true;

        }
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        synchronized (lock) {
            // Only results carrying request code 1001 are handled; any other code falls through
            // and returns false.
            if (requestCode == 1001) {

                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);


                // The account is checked here because getAuthData dereferences it without a null
                // check.
                if (result != null && result.isSuccess() && result.getSignInAccount() != null) {

                    Map<String, String> authData = getAuthData(result);
                    ParseTaskUtils.callbackOnMainThreadAsync(ParseUser.logInWithInBackground("google", authData), mCallback);

                } else if (mCallback != null) {
                    // A sign-in that returned no data has no result, and so no status.
                    Status status = result == null ? null : result.getStatus();

                    // mCallback is whatever logInInBackground last stored; a result arriving
                    // before any login call has no one to tell.
                    mCallback.done(null, new ParseException(ParseException.OTHER_CAUSE, status == null ? null : status.getStatusMessage()));
                }

            }
        }
        // Returns false even when the result was consumed, so callers cannot use the value to tell
        // handled from unhandled.
        return false;

    }

    private static Map<String, String> getAuthData(GoogleSignInResult result) {

        GoogleSignInAccount acct = result.getSignInAccount();


        Map<String, String> authData = new HashMap<String, String>();
        // The avatar key is added only when a photo URL exists; every other key is always put,
        // possibly with a null value.
        if (acct.getPhotoUrl() != null)
            authData.put("avatar", acct.getPhotoUrl().toString());

        authData.put("gid", acct.getId());
        authData.put("id", acct.getId());
        authData.put("email", acct.getEmail());
        authData.put("username", acct.getDisplayName());
        authData.put("token", acct.getIdToken());
        authData.put("deviceid", AppHelper.getAndroidId(Analytics.AppContext));

        return authData;
    }

    /**
     * initialize must have run first, or the sign-in intent is built from a null client.
     */
    public static void logInInBackground(Activity activity, LogInCallback cb) {
        // Stored without the lock, so a second login before the first result replaces the callback
        // that result will reach.
        mCallback = cb;
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        activity.startActivityForResult(signInIntent, 1001);
    }
}
