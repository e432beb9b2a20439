/*
 * Replaces a URLSpan's click handling in displayed text. http and https links open in
 * SimpleWebViewActivity, with the URL in the key_url extra. alvabex links open the app screen
 * named by the link's host and copy the query parameters into the intent extras. A link with any
 * other scheme does nothing when clicked.
 */
package com.alvabex.pk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.alvabex.pk.activity.ArenaListActivity;
import com.alvabex.pk.activity.GameListActivity;
import com.alvabex.pk.activity.GameProfileActivity;
import com.alvabex.pk.activity.OtherFeedListActivity;
import com.alvabex.pk.activity.PlayerListActivity;
import com.alvabex.pk.activity.SimpleWebViewActivity;
import com.alvabex.pk.activity.TounamentActivity;
import com.alvabex.pk.activity.UserProfileActivity;

import java.util.Arrays;
import java.util.List;

public class UrlLinkSpan extends ClickableSpan {

    // An alvabex:// link in shown text opens only the screens that the app's deep links open.
    private static final List<String> SCREENS = Arrays.asList(UserProfileActivity.class.getName(),
            OtherFeedListActivity.class.getName(), GameListActivity.class.getName(), PlayerListActivity.class.getName(),
            ArenaListActivity.class.getName(), GameProfileActivity.class.getName(), TounamentActivity.class.getName());

    private URLSpan urlSpan ;
    public UrlLinkSpan(URLSpan urlSpan) {
        this.urlSpan = urlSpan;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Draws the link in the paint's link color, bold and without an underline.
        ds.setColor(ds.linkColor);
        ds.setFakeBoldText(true);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {

        String url = urlSpan.getURL();
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        Context context = widget.getContext();

        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {

            Intent intent = new Intent(context, SimpleWebViewActivity.class);
            intent.putExtra("key_url", url);
            context.startActivity(intent);

        } else if ("alvabex".equalsIgnoreCase(scheme)) {

            // The host must be an activity's full class name, as returned by getName(); a host not
            // in SCREENS yields no class, so nothing opens.
            String host = uri.getHost();
            try {
                Class clazz = SCREENS.contains(host) ? Class.forName(host) : null;

                // The Activity check runs only on a class already in SCREENS; a
                // ClassNotFoundException is swallowed and the click does nothing.
                if (clazz != null && Activity.class.isAssignableFrom(clazz)) {

                    Intent intent = new Intent(context, clazz);

                    for (String key: uri.getQueryParameterNames()) {
                        
                        String value = uri.getQueryParameter(key);
                        
                        // Only arenaid is not passed as the raw string; its value goes through
                        // AppHelper.parseIntOrDefault with 0. Every other parameter is put as a
                        // String extra.
                        if ("arenaid".equals(key)) {
                            
                            intent.putExtra(key, AppHelper.parseIntOrDefault(value, 0));
                            
                        } else {
                            intent.putExtra(key, value);
                        }
                    }
                    context.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {

            }
        }
    }
}
