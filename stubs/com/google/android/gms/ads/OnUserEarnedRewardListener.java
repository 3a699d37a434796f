package com.google.android.gms.ads;

import com.google.android.gms.ads.e0.b_2;

/**
 * Stand-in for the Google Mobile Ads SDK's reward listener of a shown rewarded ad.
 */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(b_2 rewardItem);
}
