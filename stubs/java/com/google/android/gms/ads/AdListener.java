// Stand-in for Google Mobile Ads (play-services-ads, not served by any registry): only what this project calls.
package com.google.android.gms.ads;

/**
 * Ad events. Every method is empty; callers override the ones they want and may call super.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
