package com.google.android.gms.ads.e0;

import com.google.android.gms.ads.l;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (minified name e0.d_2).
 */
public abstract class d_2 {
    /** Failed to load (onAdFailedToLoad). */
    public void a(l error) {
    }

    /** Loaded (onAdLoaded). */
    public void b(c_2 ad) {
    }
}
