// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: a mediation
// adapter's state at start.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
}
