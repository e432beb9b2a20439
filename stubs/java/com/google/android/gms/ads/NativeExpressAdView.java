// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Native express ad view: a load shows a plain ad. */
public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, "ad");
    }
}
