package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (minified name k_2); each
 * event does nothing unless overridden.
 */
public abstract class k_2 {
    /** Dismissed (onAdDismissedFullScreenContent). */
    public void b() {
    }

    /** Failed to show (onAdFailedToShowFullScreenContent). */
    public void c(a error) {
    }

    /** Shown (onAdShowedFullScreenContent). */
    public void e() {
    }
}
