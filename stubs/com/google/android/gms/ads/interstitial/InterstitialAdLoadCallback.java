package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback.
 */
public abstract class InterstitialAdLoadCallback {
    /** Failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Loaded. */
    public void onAdLoaded(InterstitialAd ad) {
    }
}
