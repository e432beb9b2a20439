package com.alvabex.pk.activity.login;

import android.os.Bundle;

import com.alvabex.pk.config.AppConfig;

/**
 * The options of the login screens, handed to ParseLoginActivity as intent extras. The fragments
 * read them under the keys below; ParseLoginActivity merges its manifest meta-data under them
 * first, so a key that is not in the bundle can come from there.
 */
public class LoginSettings {

    /** Whether LoginFragment shows the Google button (boolean). */
    public static final String GOOGLE_LOGIN_ENABLED = "com.alvabex.pk.login.GOOGLE_LOGIN_ENABLED";
    /** Whether LoginFragment shows the Facebook button (boolean). */
    public static final String FACEBOOK_LOGIN_ENABLED = "com.alvabex.pk.login.FACEBOOK_LOGIN_ENABLED";
    /** The shortest password SignupFragment accepts (int). */
    public static final String MIN_PASSWORD_LENGTH = "com.alvabex.pk.login.MIN_PASSWORD_LENGTH";

    static final int DEFAULT_MIN_PASSWORD_LENGTH = 6;

    private boolean googleLoginEnabled = true;
    // LauncherActivity turns this off when the manifest gives no Facebook application id.
    private boolean facebookLoginEnabled = AppConfig.FeatureFlags.facebookEnabled;
    private int minPasswordLength = DEFAULT_MIN_PASSWORD_LENGTH;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(GOOGLE_LOGIN_ENABLED, googleLoginEnabled);
        bundle.putBoolean(FACEBOOK_LOGIN_ENABLED, facebookLoginEnabled);
        bundle.putInt(MIN_PASSWORD_LENGTH, minPasswordLength);
        return bundle;
    }
}
