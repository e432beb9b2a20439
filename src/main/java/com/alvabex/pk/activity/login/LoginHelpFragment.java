/*
 * Sends a password-reset request to Parse for a typed e-mail address. One button does two jobs,
 * switched by emailSent. Before success it sends the request. After success the screen shows the
 * sent notice and the button hands control back to the host through Listener.onFragmentBack.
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
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.alvabex.pk.R;
import com.alvabex.pk.util.AppHelper;

/**
 * Asks Parse to send a password-reset e-mail, shows the result, then leads back to the login
 * screen.
 */
public class LoginHelpFragment extends Fragment {

    public interface Listener {
        void onFragmentBack();
    }

    private TextView instructionsText;
    private EditText emailField;
    private Button submitButton;
    /**
     * Stays false until Parse accepts a request. After that the button goes back instead of
     * sending again.
     */
    private boolean emailSent = false;

    private Listener listener;
    private ProgressListener progressListener;

    public static LoginHelpFragment newInstance(Bundle configOptions) {
        LoginHelpFragment fragment = new LoginHelpFragment();
        fragment.setArguments(new Bundle(configOptions));
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (Listener) context;
        progressListener = (ProgressListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.com_parse_ui_login_help_fragment, container, false);
        instructionsText = (TextView) v.findViewById(R.id.login_help_instructions);
        emailField = (EditText) v.findViewById(R.id.login_help_email_input);
        submitButton = (Button) v.findViewById(R.id.login_help_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (emailSent) {
                    listener.onFragmentBack();
                } else {
                    requestReset();
                }
            }
        });
        return v;
    }

    private void requestReset() {
        // Trimmed so that an address of only spaces counts as empty and sends nothing.
        final String email = emailField.getText().toString().trim();
        if (email.length() == 0) {
            AppHelper.showToast(getActivity(), getString(R.string.com_parse_ui_no_email_toast));
            return;
        }

        progressListener.showProgress(true);
        ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
            @Override
            public void done(ParseException e) {
                // The reply can come after the activity is gone; then no views or listeners are
                // touched.
                if (isActivityDestroyed()) {
                    return;
                }
                progressListener.hideProgress();
                if (e == null) {
                    // The instructions are rewritten to include the address, the field is hidden,
                    // and the button is relabelled, all to match the new back role.
                    emailSent = true;
                    instructionsText.setText(getString(R.string.com_parse_ui_login_help_email_sent, email));
                    emailField.setVisibility(View.GONE);
                    submitButton.setText(R.string.com_parse_ui_login_help_login_again_button_label);
                } else {
                    // emailSent stays false, so another tap sends the request again.
                    AppHelper.showToast(getActivity(), e.getMessage());
                }
            }
        });
    }

    private boolean isActivityDestroyed() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }
}
