package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a watched rewarded ad grants.
 */
public class RewardItem {
}
