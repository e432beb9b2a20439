// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
