// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the error
// that a load reports when there is no ad to give.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
