// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

/**
 * Why an ad request failed.
 */
public final class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
