package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd. A load reports on the main thread,
 * loaded unless a test listed the id in {@link MobileAds#failingAdUnitIds}; a show reports shown,
 * then dismissed.
 */
public class InterstitialAd {
    private FullScreenContentCallback fullScreenContentCallback;

    /** Loads an interstitial. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        boolean fails = MobileAds.failingAdUnitIds.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else loadCallback.onAdLoaded(new InterstitialAd());
        });
    }

    /** Sets the full-screen events callback. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    /** Shows the ad. */
    public void show(Activity activity) {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdShowedFullScreenContent();
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
