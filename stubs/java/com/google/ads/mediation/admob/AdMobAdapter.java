// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the AdMob
// adapter class, under which an ad request keeps AdMob's own extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
