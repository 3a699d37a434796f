package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback.
 */
public abstract class RewardedAdLoadCallback {
    /** Failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Loaded. */
    public void onAdLoaded(RewardedAd ad) {
    }
}
