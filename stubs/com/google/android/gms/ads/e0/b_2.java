package com.google.android.gms.ads.e0;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardItem (minified name e0.b_2): the reward a watched
 * rewarded ad grants.
 */
public class b_2 {
}
