package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener (minified name d_2): banner events; each
 * does nothing unless overridden.
 */
public abstract class d_2 {
    public void onAdClicked() {
    }

    /** Closed (onAdClosed). */
    public void e() {
    }

    /** Failed to load (onAdFailedToLoad). */
    public void j(l error) {
    }

    /** Loaded (onAdLoaded). */
    public void n() {
    }

    /** Opened (onAdOpened). */
    public void o() {
    }
}
