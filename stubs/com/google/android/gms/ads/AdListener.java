package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdListener: banner events; each does nothing unless
 * overridden.
 */
public abstract class AdListener {
    public void onAdClicked() {
    }

    /** Closed. */
    public void onAdClosed() {
    }

    /** Failed to load. */
    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Loaded. */
    public void onAdLoaded() {
    }

    /** Opened. */
    public void onAdOpened() {
    }
}
