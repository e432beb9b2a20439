// Stand-in for the Facebook log-in screen (the Facebook SDK is not served by any registry), opened by the stand-in com.parse.ParseFacebookUtils.
package com.facebook.login;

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
 * The stand-in log-in screen: the user enters the account's e-mail or phone and logs in with it;
 * nothing is checked. Backing out returns no data, which reads as a cancelled log-in.
 */
public class FacebookLoginActivity extends Activity {

    public static final String EXTRA_ID = "com.facebook.login.ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        layout.addView(title);

        final EditText account = new EditText(this);
        account.setHint("E-mail or phone");
        account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        layout.addView(account);

        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_ID, account.getText().toString()));
                finish();
            }
        });
        layout.addView(logIn);

        setContentView(layout);
    }
}
