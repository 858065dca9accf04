// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the error
// that a full-screen ad reports when it cannot be shown.
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
