// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: the reward that
// a rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
