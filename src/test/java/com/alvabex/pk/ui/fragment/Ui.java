package com.alvabex.pk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvabex.Analytics;
import com.alvabex.pk.Screens;
import com.alvabex.pk.ui.adapter.AdapterItem;
import com.alvabex.pk.ui.adapter.viewholder.BaseViewHolder;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Starts the list and profile screens as their callers do and finds what they show. */
final class Ui {
    private Ui() {
    }

    /** A new signed-in Parse user. */
    static ParseUser signIn() throws Exception {
        ParseUser user = new ParseUser();
        // The nanoTime suffix gives each sign-up a new username.
        user.setUsername("u" + System.nanoTime());
        user.setPassword("secret77");
        user.signUp();
        return user;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Starts the screen and waits until it shows the text. */
    static Activity open(Intent intent, String text) throws Exception {
        Activity activity = Screens.start(intent);
        if (!shows(activity, text)) {
            // The failure message carries all the screen's visible text.
            throw new AssertionError("\"" + text + "\" not shown in\n" + Screens.visibleText(activity));
        }
        return activity;
    }

    static boolean shows(Activity activity, String text) {
        // Polls for up to 10 s.
        return Screens.waitFor(() -> Screens.visibleText(activity).contains(text), 10000);
    }

    /** The shown view whose text is exactly this, or null. */
    static TextView find(View view, String text) {
        // Hidden views and everything under them are skipped, so text in a hidden view is never
        // found.
        if (!view.isShown()) {
            return null;
        }
        // The match is exact, not a substring.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view showing the text, or the nearest enclosing view that takes clicks. */
    static void click(View root, String text) {
        View view = find(root, text);
        // If no shown view has the text, view is null here and the loop throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A row of this type made in the screen and bound to each data in turn, as a recycled row is. */
    static View rebound(Activity screen, int type, Object... data) {
        // The screen's content view is the parent, so the row is made with the screen's layout.
        BaseViewHolder row = AdapterItem.createViewHolder((ViewGroup) screen.findViewById(android.R.id.content), type, null);
        for (Object each : data) {
            AdapterItem item = new AdapterItem();
            item.data = each;
            // Each bind gets a new empty extra.
            item.extra = new JSONArray(); // an achievement row's user records
            // The same holder is bound again at position 0, as a recycled row is, so anything a
            // bind fails to reset is still shown.
            row.bind(item, 0);
        }
        return row.itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog was shown or the latest one is no longer showing.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** A form POST to the API stand-in, as the app makes it; the reply's text. */
    static String post(String name, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Analytics.apiUrl + name).openConnection();
        // Sending a body turns the request into a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // Only the first line of the reply is returned.
            return in.readLine();
        }
    }

    /** Waits until the stand-in's reply to this read holds every text. */
    static boolean serverHolds(String name, String form, String... texts) {
        return Screens.waitFor(() -> {
            try {
                String reply = post(name, form);
                for (String text : texts) {
                    if (!reply.contains(text)) {
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                // Any error counts as "not yet", and the read is retried until 5 s have passed.
                return false;
            }
        }, 5000);
    }
}
