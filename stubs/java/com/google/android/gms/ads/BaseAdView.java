// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * What banner and native express ad views share. A load shows a plain ad of the view's kind (no
 * network) and reports it loaded to the listener on the main thread.
 */
public abstract class BaseAdView extends FrameLayout {

    private final String kind;
    private String adUnitId;
    private AdListener adListener;

    BaseAdView(Context context, String kind) {
        super(context);
        this.kind = kind;
    }

    /**
     * Ignored here; the library's view sizes its ad by it.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.showPlainAd(this, kind, adUnitId, () -> adListener);
    }
}
