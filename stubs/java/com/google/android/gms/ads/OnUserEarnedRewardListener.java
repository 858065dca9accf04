// Stand-in for the Google Mobile Ads SDK, an ad service that cannot be reached here: told when the
// player has earned a rewarded ad's reward.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
