// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the SDK's state
// once started.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
