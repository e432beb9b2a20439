package com.alvabex.pk.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.parse.ParseUser;
import com.alvabex.pk.R;

/**
 * Routes on each start. A logged-in user goes to getTargetClass() under request 1; anyone
 * else goes to the login screen under request 0.
 */
public abstract class ParseLoginDispatchActivity extends Activity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLoginState();
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the child's result code on to this activity's caller.
        setResult(resultCode);
        // After a successful login check the state again to open the target activity, otherwise finish
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            checkLoginState();
        } else {
            finish();
        }
    }

    protected abstract Class<?> getTargetClass();

    protected Intent createLoginIntent() {
        return new LoginIntentBuilder(this).createIntent();
    }

    private void checkLoginState() {
        if (ParseUser.getCurrentUser() != null) {
            logMessage(getString(R.string.com_parse_ui_login_dispatch_user_logged_in) + getTargetClass());
            // When this activity returns under request 1, the dispatcher always finishes.
            startActivityForResult(new Intent(ParseLoginDispatchActivity.this, getTargetClass()), 1);
        } else {
            logMessage(getString(R.string.com_parse_ui_login_dispatch_user_not_logged_in));
            startActivityForResult(createLoginIntent(), 0);
        }
    }

    private void logMessage(String message) {
        Log.d("ParseLoginDispatch", message);
    }
}
