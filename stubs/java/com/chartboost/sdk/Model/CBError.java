// Stand-in for the Chartboost SDK (not served by any registry): only what this project calls.
package com.chartboost.sdk.Model;

public final class CBError {

    /** Why an ad could not be loaded or shown. */
    public enum CBImpressionError {
        /**
         * This has only NO_AD_FOUND; the SDK names many more causes.
         */
        NO_AD_FOUND
    }

    private CBError() {
    }
}
