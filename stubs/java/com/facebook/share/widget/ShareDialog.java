// Stand-in for the Facebook share SDK (not served by any registry): only what this project calls.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

/**
 * Shares content to Facebook. The stand-in hands a link to the Facebook app as plain text, or to the
 * system share sheet when that app is not installed.
 */
public final class ShareDialog {

    private static final String FACEBOOK_APP = "com.facebook.katana";

    public ShareDialog(Activity activity) {
    }

    public static void show(Activity activity, ShareContent content) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            send.putExtra(Intent.EXTRA_SUBJECT, link.getContentTitle());
            if (link.getContentUrl() != null) {
                send.putExtra(Intent.EXTRA_TEXT, link.getContentUrl().toString());
            }
        }
        send.setPackage(FACEBOOK_APP);
        if (send.resolveActivity(activity.getPackageManager()) == null) {
            send.setPackage(null);
            send = Intent.createChooser(send, null);
        }
        activity.startActivity(send);
    }
}
