// Stand-in for Google Play services auth sign-in (not served by any registry): only what this project calls.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The stand-in sign-in screen: the user enters a name and an e-mail and signs in with them; nothing
 * is checked. Backing out returns no data, which reads as a cancelled sign-in.
 */
public class GoogleSignInActivity extends Activity {

    public static final String EXTRA_NAME = "com.google.android.gms.auth.api.signin.NAME";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.api.signin.EMAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        layout.addView(title);

        final EditText name = new EditText(this);
        name.setHint("Name");
        name.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        layout.addView(name);

        final EditText email = new EditText(this);
        email.setHint("E-mail");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(email);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra(EXTRA_NAME, name.getText().toString());
                data.putExtra(EXTRA_EMAIL, email.getText().toString());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(signIn);

        setContentView(layout);
    }
}
