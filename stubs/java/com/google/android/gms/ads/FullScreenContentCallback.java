// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: what a
// full-screen ad tells while it is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdShowedFullScreenContent() {}
}
