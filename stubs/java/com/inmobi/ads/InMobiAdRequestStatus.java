// Stand-in for the InMobi SDK (not served by any registry): only what this project calls.
package com.inmobi.ads;

/**
 * Why an ad request failed. The stand-in's ads always load, so it reports none.
 */
public final class InMobiAdRequestStatus {

    private final String message;

    private InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
