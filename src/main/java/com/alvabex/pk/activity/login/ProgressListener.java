package com.alvabex.pk.activity.login;

/**
 * Implemented by the activity hosting the login fragments: shows a progress indicator while a
 * Parse request runs.
 */
public interface ProgressListener {
    /**
     * All the login fragments pass true; hideProgress ends the indicator.
     */
    void showProgress(boolean show);

    void hideProgress();
}
