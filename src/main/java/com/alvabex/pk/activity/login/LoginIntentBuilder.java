package com.alvabex.pk.activity.login;

import android.content.Context;
import android.content.Intent;

/**
 * Creates an Intent that launches {@link ParseLoginActivity} with the login settings as extras.
 */
public class LoginIntentBuilder {

    private Context context;
    /**
     * A fresh default LoginSettings. Nothing here changes it, so every intent carries the
     * defaults.
     */
    private LoginSettings settings = new LoginSettings();

    public LoginIntentBuilder(Context context) {
        this.context = context;
    }

    public Intent createIntent() {
        Intent intent = new Intent(context, ParseLoginActivity.class);
        // These extras override ParseLoginActivity's manifest meta-data.
        intent.putExtras(settings.toBundle());
        return intent;
    }
}
