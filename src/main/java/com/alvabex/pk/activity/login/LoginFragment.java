/*
 * Handles the login screen: it checks the typed fields, then logs in through Parse in the
 * background, either by username and password or by Google or Facebook. The host activity does the
 * rest through three interfaces: onAttach casts it to Listener, LoginSuccessListener and
 * ProgressListener. It is told about sign-up and help requests, about a finished log-in, and to
 * show or hide progress. onAttach therefore has to run before any click handler fires. Every
 * log-in callback checks the same things in order: is the activity gone, then hide the progress,
 * then report success or show a toast.
 */
package com.alvabex.pk.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseGoogleUtils;
import com.parse.ParseUser;
import com.alvabex.pk.R;
import com.alvabex.pk.util.AppHelper;

import java.util.Arrays;

/**
 * The first login screen: username and password log-in, links to sign-up and help, and Google and
 * Facebook buttons when the settings allow them.
 */
public class LoginFragment extends Fragment {

    /**
     * Requests to change screen; the username and password typed so far go along so that the
     * sign-up screen can start prefilled.
     */
    public interface Listener {
        void onSignupRequested(String username, String password);

        void onHelpRequested();
    }

    private EditText usernameField;
    private EditText passwordField;

    private Listener listener;
    private LoginSuccessListener successListener;
    private ProgressListener progressListener;

    /**
     * Copying the bundle keeps later changes to the caller's bundle out of this fragment's
     * arguments.
     */
    public static LoginFragment newInstance(Bundle configOptions) {
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(new Bundle(configOptions));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity (ParseLoginActivity) implements all three.
        listener = (Listener) context;
        successListener = (LoginSuccessListener) context;
        progressListener = (ProgressListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on newInstance having set the arguments; onCreateView reads them without a null
        // check.
        Bundle config = getArguments();
        View v = inflater.inflate(R.layout.com_parse_ui_login_fragment, container, false);

        usernameField = (EditText) v.findViewById(R.id.login_username_input);
        passwordField = (EditText) v.findViewById(R.id.login_password_input);
        Button loginButton = (Button) v.findViewById(R.id.login_button);
        Button signupButton = (Button) v.findViewById(R.id.login_signup_button);
        Button helpButton = (Button) v.findViewById(R.id.login_help_button);
        Button googleButton = (Button) v.findViewById(R.id.login_google_button);
        Button facebookButton = (Button) v.findViewById(R.id.login_facebook_button);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logIn();
            }
        });
        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSignupRequested(usernameField.getText().toString(),
                        passwordField.getText().toString());
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onHelpRequested();
            }
        });

        // A missing key counts as enabled; LoginSettings.toBundle always puts true here.
        if (config.getBoolean(LoginSettings.GOOGLE_LOGIN_ENABLED, true)) {
            googleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The sign-in intent is built from the client that initialize makes (only once).
                    ParseGoogleUtils.initialize(getActivity());
                    progressListener.showProgress(true);
                    ParseGoogleUtils.logInInBackground(getActivity(), thirdPartyCallback());
                }
            });
        } else {
            googleButton.setVisibility(View.GONE);
        }

        if (config.getBoolean(LoginSettings.FACEBOOK_LOGIN_ENABLED, true)) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressListener.showProgress(true);
                    ParseFacebookUtils.logInWithReadPermissionsInBackground(getActivity(),
                            Arrays.asList("public_profile", "email"), thirdPartyCallback());
                }
            });
        } else {
            facebookButton.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Validation stops at the first empty field and sends nothing. With both fields empty, only
     * the username toast appears.
     */
    private void logIn() {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();

        if (username.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_username_toast));
            return;
        }
        if (password.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_password_toast));
            return;
        }

        progressListener.showProgress(true);
        ParseUser.logInInBackground(username, password, new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                // The callback can arrive after the activity has gone; getActivity would then be
                // null for the toast and the listeners.
                if (isActivityDestroyed()) {
                    return;
                }
                progressListener.hideProgress();
                // When both user and exception are null, the progress is hidden and nothing else
                // happens.
                if (user != null) {
                    successListener.onLoginSuccess();
                } else if (e != null) {
                    // Parse's own message, e.g. "Invalid username/password."
                    AppHelper.showToast(getActivity(), e.getMessage());
                    // Selects the rejected password so that typing replaces it.
                    passwordField.selectAll();
                    passwordField.requestFocus();
                }
            }
        });
    }

    /** The callback of the Google and Facebook log-ins: both end like the username log-in. */
    private LogInCallback thirdPartyCallback() {
        // Unlike logIn, a failure always shows a toast. When there is no exception, or its message
        // is empty, the generic log-in-failed string is used.
        return new LogInCallback() {
            @Override
            public void done(ParseUser user, ParseException e) {
                if (isActivityDestroyed()) {
                    return;
                }
                progressListener.hideProgress();
                if (user != null) {
                    successListener.onLoginSuccess();
                } else {
                    String message = e != null ? e.getMessage() : null;
                    AppHelper.showToast(getActivity(), message != null && message.length() != 0 ? message
                            : getString(R.string.com_parse_ui_login_warning_parse_login_failed));
                }
            }
        };
    }

    /**
     * Activity.isDestroyed is true once onDestroy has run; a detached fragment returns a null
     * activity.
     */
    private boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }
}
