// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Banner ad view: a load shows a plain banner. */
public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, "banner");
    }
}
