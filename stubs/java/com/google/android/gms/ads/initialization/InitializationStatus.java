// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the SDK's state
// once started, by mediation adapter class.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
