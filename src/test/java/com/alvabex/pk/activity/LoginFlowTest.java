/*
 * Runs the launcher's first start and the Parse log-in screens. Each test begins logged out,
 * starts LauncherActivity and keeps the login intent it records. Tests then start that intent
 * themselves and feed results back with receiveResult, as the system would. Sign-up, password
 * log-in, a wrong password and two third-party sign-ins are covered; the third-party tests fill
 * the sign-in screens' forms by position and pass their result to the login screen. After a
 * successful log-in, returning RESULT_OK to the launcher must take it to MainActivity.
 */
package com.alvabex.pk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alvabex.pk.R;
import com.alvabex.pk.Screens;
import com.alvabex.pk.activity.login.ParseLoginActivity;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Log-in and sign-up against the Parse server of stubs/parse-server, then home from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp")
public class LoginFlowTest {

    private Activity launcher;
    /**
     * The intent the launcher started for a logged-out user; tests may start it more than once.
     */
    private Intent loginIntent;

    @Before
    public void firstStart() throws Exception {
        // Logging out makes the launcher ask for a log-in instead of going home.
        ParseUser.logOut();
        launcher = Screens.start(Screens.launcher());
        loginIntent = Screens.nextStarted(launcher, 5000);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void firstStartShowsLogin() throws Exception {
        assertEquals(ParseLoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        Activity login = Screens.start(loginIntent);
        assertNotNull(login.findViewById(R.id.login_username_input));
    }

    @Test
    public void signupThenLoginReachHomeWithServerSections() throws Exception {
        String name = "user" + System.nanoTime();
        Activity login = Screens.start(loginIntent);
        login.findViewById(R.id.login_signup_button).performClick();
        // The click swaps in the sign-up form. Nothing is asserted here; if the form never shows,
        // the typing below fails.
        Screens.waitFor(() -> login.findViewById(R.id.create_account) != null, 2000);
        type(login, R.id.signup_username_input, name);
        type(login, R.id.signup_password_input, "secret77");
        type(login, R.id.signup_confirm_password_input, "secret77");
        type(login, R.id.signup_email_input, name + "@example.com");
        login.findViewById(R.id.create_account).performClick();
        // A successful sign-up finishes the screen, and its result code is checked next.
        assertTrue(Screens.waitFor(login::isFinishing, 15000));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Logging out makes the second half prove a log-in with the new account, not the session
        // left by sign-up.
        ParseUser.logOut();

        Activity again = Screens.start(loginIntent);
        type(again, R.id.login_username_input, name);
        type(again, R.id.login_password_input, "secret77");
        again.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.waitFor(again::isFinishing, 15000));
        assertEquals(name, ParseUser.getCurrentUser().getUsername());

        // Tells the launcher that the login screen returned with success.
        shadowOf(launcher).receiveResult(loginIntent, Activity.RESULT_OK, null);
        Intent home = Screens.nextStarted(launcher, 15000);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Activity main = Screens.start(home);
        // Block Drop is section text loaded from the server, so seeing it shows that home has
        // loaded its data.
        assertTrue(Screens.waitFor(() -> Screens.visibleText(main).contains("Block Drop"), 15000));
        // The signed-in user's name also appears on home.
        assertTrue(Screens.visibleText(main).contains(name));
    }

    @Test
    public void wrongPasswordShowsParseError() throws Exception {
        ParseUser user = new ParseUser();
        String name = "user" + System.nanoTime();
        user.setUsername(name);
        user.setPassword("right-one");
        // The account is created through Parse directly and then logged out, so only the password
        // is wrong in the attempt.
        user.signUp();
        ParseUser.logOut();

        Activity login = Screens.start(loginIntent);
        type(login, R.id.login_username_input, name);
        type(login, R.id.login_password_input, "wrong-one");
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.getLatestToast() != null, 15000));
        // The toast carries the Parse server's error text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid username/password"));
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void googleSignInLogsInThroughParse() throws Exception {
        String email = "g" + System.nanoTime() + "@example.com";
        Activity login = Screens.start(loginIntent);
        // A cancelled sign-in that comes back before any log-in of this process started.
        shadowOf(login).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        // The click starts the sign-in screen, whose intent is taken next and started by the test.
        login.findViewById(R.id.login_google_button).performClick();
        Intent signInIntent = Screens.nextStarted(login, 5000);
        Activity google = Screens.start(signInIntent);
        EditText[] fields = {null, null};
        // The sign-in form is the first child of the content view, and its edit fields are
        // collected in screen order.
        ViewGroup form = (ViewGroup) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0);
        // f counts the edit fields found so far; the first one gets the name and the second the
        // email.
        for (int i = 0, f = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof EditText) {
                fields[f++] = (EditText) form.getChildAt(i);
            }
        }
        fields[0].setText("Gina");
        fields[1].setText(email);
        // The form's last child is the submit control.
        form.getChildAt(form.getChildCount() - 1).performClick();

        // Passes the sign-in screen's own result code and data back to the login screen, which
        // then finishes the Parse log-in.
        shadowOf(login).receiveResult(signInIntent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        assertTrue(Screens.waitFor(login::isFinishing, 15000));
        // The current user must be linked to the google auth type in Parse.
        assertTrue(ParseUser.getCurrentUser().isLinked("google"));
    }

    @Test
    public void facebookLogInReachesHomeThroughParse() throws Exception {
        Activity login = Screens.start(loginIntent);
        login.findViewById(R.id.login_facebook_button).performClick();
        Intent logInIntent = Screens.nextStarted(login, 5000);
        Activity facebook = Screens.start(logInIntent);
        ViewGroup form = (ViewGroup) ((ViewGroup) facebook.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText("f" + System.nanoTime() + "@example.com");
        form.getChildAt(form.getChildCount() - 1).performClick();

        shadowOf(login).receiveResult(logInIntent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        assertTrue(Screens.waitFor(login::isFinishing, 15000));
        assertTrue(ParseUser.getCurrentUser().isLinked("facebook"));
        shadowOf(launcher).receiveResult(loginIntent, Activity.RESULT_OK, null);
        // The same launcher hand-off as after a password log-in.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(launcher, 15000).getComponent().getClassName());
    }
}
