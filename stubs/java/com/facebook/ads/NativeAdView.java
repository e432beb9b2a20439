// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Ready-made layout for a native ad. The stand-in view is a box of the template's height showing
 * the ad's plain title and text, dark on light amber.
 */
public final class NativeAdView {

    public enum Type {
        HEIGHT_120(120);

        private final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd ad, Type type) {
        TextView view = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(type.heightDp * density)));
        int padding = Math.round(8 * density);
        view.setPadding(padding, padding, padding, padding);
        view.setBackgroundColor(0xFFFFECB3);
        view.setTextColor(0xFF3E2723);
        view.setText("Audience Network ad\nPlacement " + ad.placementId);
        return view;
    }
}
