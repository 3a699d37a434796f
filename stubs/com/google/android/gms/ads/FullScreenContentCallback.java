package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback; each event does nothing
 * unless overridden.
 */
public abstract class FullScreenContentCallback {
    /** Dismissed. */
    public void onAdDismissedFullScreenContent() {
    }

    /** Failed to show. */
    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    /** Shown. */
    public void onAdShowedFullScreenContent() {
    }
}
