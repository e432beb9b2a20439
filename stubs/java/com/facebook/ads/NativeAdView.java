// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Ready-made layout for a native ad. The stand-in view is an empty box of the template's height.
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
        FrameLayout view = new FrameLayout(context);
        int height = Math.round(type.heightDp * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
