/*
 * Hosts the login flow as fragments in the window's content view and returns RESULT_OK once a
 * fragment reports success. Options come from this activity's manifest meta-data overlaid with the
 * launching intent's extras, and that one bundle is handed to the login, signup and help
 * fragments. Signup and help replace the current fragment and go on the back stack, so
 * onFragmentBack or the back key returns to the previous screen. The activity also holds the
 * progress dialog that fragments show and hide, and passes activity results on to the Google and
 * Facebook helpers.
 */
package com.alvabex.pk.activity.login;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Window;

import com.parse.ParseFacebookUtils;
import com.parse.ParseGoogleUtils;
import com.alvabex.pk.R;

public class ParseLoginActivity extends FragmentActivity
        implements LoginFragment.Listener, LoginHelpFragment.Listener, LoginSuccessListener, ProgressListener {

    private ProgressDialog progressDialog;
    private Bundle loginExtras;
    private final int contentViewId = android.R.id.content;
    /**
     * Set in onDestroy; isDestroyed reads it only below API 17.
     */
    private boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any content is set up, as the window feature cannot be requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        loginExtras = buildLoginExtras();

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second login fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                .add(contentViewId,
                        LoginFragment.newInstance(loginExtras)).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not keep a window attached to a finished activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        destroyed = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both helpers receive every result, since no request code is checked here.
        ParseGoogleUtils.onActivityResult(requestCode, resultCode, data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSignupRequested(String username, String password) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        SignupFragment signupFragment = SignupFragment.newInstance(loginExtras, username, password);
        fragmentTransaction.replace(android.R.id.content, signupFragment);
        // The back stack entry lets back or onFragmentBack bring the login fragment back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onHelpRequested() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        LoginHelpFragment helpFragment =
            LoginHelpFragment.newInstance(loginExtras);
        fragmentTransaction.replace(android.R.id.content, helpFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentBack() {
    	// The first login fragment was added without a back stack entry, so popping never removes
    	// it.
    	getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoginSuccess() {
        // For ParseLoginDispatchActivity this is RESULT_OK on request 0, which makes it check the
        // login state again.
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public void showProgress(boolean show){
    	// Each call with true creates a new, non-cancelable dialog and keeps only the latest in
    	// the field; false does nothing, since hiding goes through hideProgress.
    	if(show)
    		progressDialog = ProgressDialog.show(this, null,
                    getString(R.string.com_parse_ui_progress_dialog_text), true, false);
    }
    
    @Override
    public void hideProgress(){
    	if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed() exists only from API 17 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return destroyed;
        }
        return super.isDestroyed();
    }

    private Bundle buildLoginExtras() {
        ActivityInfo activityInfo = null;
        // When the lookup fails, only a warning is logged and the bundle holds just the intent
        // extras.
        try {
            activityInfo =
                getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ParseLoginActivity", e.getMessage());
        }
        Bundle extras = new Bundle();

        if (activityInfo != null && activityInfo.metaData != null) {
            extras.putAll(activityInfo.metaData);
        }
        // Added after the meta-data, so an intent extra overrides a manifest value with the same
        // key.
        if (getIntent().getExtras() != null) {
            extras.putAll(getIntent().getExtras());
        }
        return extras;
    }
}
