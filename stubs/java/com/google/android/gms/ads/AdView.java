// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: a banner view.
// loadAd answers on the main thread with a loaded ad, or with a LoadAdError when fill is off
// (MobileAds.setFill); loadCount is a read-back for tests.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = new AdListener() {};
    public int loadCount = 0;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The unit id and size are not checked here; the real SDK requires both first.
     */
    public void loadAd(AdRequest request) {
        loadCount++;
        MobileAds.answerLoad(() -> adListener.onAdLoaded(), error -> adListener.onAdFailedToLoad(error));
    }
}
