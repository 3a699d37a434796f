package com.google.android.gms.ads.b0;

import com.google.android.gms.ads.l;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (minified name b0.b_2).
 */
public abstract class b_2 {
    /** Failed to load (onAdFailedToLoad). */
    public void a(l error) {
    }

    /** Loaded (onAdLoaded). */
    public void b(a ad) {
    }
}
