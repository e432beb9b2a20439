// Stand-in for Google Play services (not served by any registry): only what this project calls.
package com.google.android.gms.common.api;

/**
 * Result status of a call: code 0 or below is success.
 */
public final class Status {

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
