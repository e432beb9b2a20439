// Stand-in for the Chartboost SDK (not served by any registry): only what this project calls.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Ad events; every method is empty, callers override the ones they want.
 */
public abstract class ChartboostDelegate {

    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
    }

    public void didCacheInterstitial(String location) {
    }

    public void didCompleteRewardedVideo(String location, int reward) {
    }
}
