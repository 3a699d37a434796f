package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the Google Mobile Ads SDK's banner view: an empty View whose load reports to its
 * listener on the main thread, loaded unless a test listed its id in
 * {@link MobileAds#failingAdUnitIds}.
 */
public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads an ad. */
    public void loadAd(AdRequest request) {
        boolean fails = MobileAds.failingAdUnitIds.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fails) listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            else listener.onAdLoaded();
        });
    }
}
