// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

/** Why an ad failed. The stand-in's ads always load, so it reports none. */
public final class AdError {

    private final String errorMessage;

    private AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
