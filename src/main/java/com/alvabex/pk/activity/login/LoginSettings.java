package com.alvabex.pk.activity.login;

import android.os.Bundle;

import com.alvabex.pk.config.AppConfig;

/**
 * The options of the login screens, handed to ParseLoginActivity as intent extras. The fragments
 * read them under the keys below.
 */
public class LoginSettings {

    /** Whether LoginFragment shows the Google button (boolean). */
    public static final String GOOGLE_LOGIN_ENABLED = "com.alvabex.pk.login.GOOGLE_LOGIN_ENABLED";
    /** Whether LoginFragment shows the Facebook button (boolean). */
    public static final String FACEBOOK_LOGIN_ENABLED = "com.alvabex.pk.login.FACEBOOK_LOGIN_ENABLED";
    /** The shortest password SignupFragment accepts (int). */
    public static final String MIN_PASSWORD_LENGTH = "com.alvabex.pk.login.MIN_PASSWORD_LENGTH";

    /**
     * Used by toBundle and as SignupFragment's fallback when its bundle lacks the key.
     */
    static final int DEFAULT_MIN_PASSWORD_LENGTH = 6;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Google log-in is always offered; only the Facebook button depends on a flag.
        bundle.putBoolean(GOOGLE_LOGIN_ENABLED, true);
        // LauncherActivity turns this off when the manifest gives no Facebook application id.
        bundle.putBoolean(FACEBOOK_LOGIN_ENABLED, AppConfig.FeatureFlags.facebookEnabled);
        bundle.putInt(MIN_PASSWORD_LENGTH, DEFAULT_MIN_PASSWORD_LENGTH);
        return bundle;
    }
}
