package com.alvabex.pk.activity.login;

/**
 * Implemented by the activity hosting the login fragments; called once a Parse user is logged in.
 */
public interface LoginSuccessListener {
    /**
     * The fragments call this only while their activity still exists.
     */
    void onLoginSuccess();
}
