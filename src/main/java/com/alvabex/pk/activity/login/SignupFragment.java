/*
 * Builds a new Parse user from the sign-up form and signs it up in the background. The arguments
 * bundle carries two things: the login settings, which give the minimum password length, and the
 * username and password handed over from the login screen under private keys. onCreateView reads
 * the length once and passes it to each signUp call. A success is reported to the host as a
 * log-in, through the same LoginSuccessListener the login screen uses.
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

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;
import com.alvabex.pk.R;
import com.alvabex.pk.util.AppHelper;

/**
 * Creates a Parse user from username, password (entered twice) and e-mail. The username and
 * password typed on the login screen come in prefilled.
 */
public class SignupFragment extends Fragment {

    /**
     * Private keys, so that the prefilled values share the bundle with the login settings without
     * clashing with their keys.
     */
    private static final String USERNAME = "com.alvabex.pk.login.SignupFragment.USERNAME";
    private static final String PASSWORD = "com.alvabex.pk.login.SignupFragment.PASSWORD";

    private EditText usernameField;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private EditText emailField;

    private LoginSuccessListener successListener;
    private ProgressListener progressListener;

    /**
     * The settings are copied first and the two strings are added on top.
     */
    public static SignupFragment newInstance(Bundle configOptions, String username, String password) {
        SignupFragment fragment = new SignupFragment();
        Bundle args = new Bundle(configOptions);
        args.putString(USERNAME, username);
        args.putString(PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        successListener = (LoginSuccessListener) context;
        progressListener = (ProgressListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Falls back to the default of 6 when the settings carry no length.
        final int minPasswordLength = args.getInt(LoginSettings.MIN_PASSWORD_LENGTH,
                LoginSettings.DEFAULT_MIN_PASSWORD_LENGTH);

        View v = inflater.inflate(R.layout.com_parse_ui_signup_fragment, container, false);
        usernameField = (EditText) v.findViewById(R.id.signup_username_input);
        passwordField = (EditText) v.findViewById(R.id.signup_password_input);
        confirmPasswordField = (EditText) v.findViewById(R.id.signup_confirm_password_input);
        emailField = (EditText) v.findViewById(R.id.signup_email_input);
        Button createAccountButton = (Button) v.findViewById(R.id.create_account);

        usernameField.setText(args.getString(USERNAME));
        passwordField.setText(args.getString(PASSWORD));

        createAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signUp(minPasswordLength);
            }
        });
        return v;
    }

    /**
     * The checks run in a fixed order, and only the first failure is shown. For example, with a
     * minimum of 6, "abc12" (5 characters) gets the too-short toast even when the confirm field is
     * empty. The email is trimmed but the passwords are not, so spaces count toward the length and
     * the match.
     */
    private void signUp(int minPasswordLength) {
        String username = usernameField.getText().toString();
        String password = passwordField.getText().toString();
        String passwordAgain = confirmPasswordField.getText().toString();
        String email = emailField.getText().toString().trim();

        if (username.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_username_toast));
        } else if (password.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_password_toast));
        } else if (password.length() < minPasswordLength) {
            // The minimum length fills the placeholder of the message.
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_password_too_short_toast, minPasswordLength));
        } else if (passwordAgain.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_reenter_password_toast));
        } else if (!password.equals(passwordAgain)) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_mismatch_confirm_password_toast));
            // Selects the confirmation so that typing replaces it.
            confirmPasswordField.selectAll();
            confirmPasswordField.requestFocus();
        } else if (email.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_email_toast));
        } else {
            // Reached only when all six checks pass.
            ParseUser user = new ParseUser();
            user.setUsername(username);
            user.setPassword(password);
            user.setEmail(email);

            progressListener.showProgress(true);
            user.signUpInBackground(new SignUpCallback() {
                @Override
                public void done(ParseException e) {
                    // The callback can arrive after the activity has gone; nothing is touched
                    // then.
                    if (isActivityDestroyed()) {
                        return;
                    }
                    progressListener.hideProgress();
                    if (e == null) {
                        // A successful Parse sign-up leaves the new user logged in, so it ends
                        // like a log-in.
                        successListener.onLoginSuccess();
                    } else {
                        // Parse's own message, e.g. "Account already exists for this username."
                        AppHelper.showToast(getActivity(), e.getMessage());
                    }
                }
            });
        }
    }

    private boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }
}
