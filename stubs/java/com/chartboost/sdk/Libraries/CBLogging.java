// Stand-in for the Chartboost SDK (not served by any registry): only what this project calls.
package com.chartboost.sdk.Libraries;

public final class CBLogging {

    public enum Level {
        NONE
    }

    private CBLogging() {
    }
}
