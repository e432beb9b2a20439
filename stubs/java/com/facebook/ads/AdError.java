// Stand-in for the Facebook Audience Network SDK (not served by any registry): only what this project calls.
package com.facebook.ads;

/** Why an ad failed. */
public final class AdError {

    static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    private AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
