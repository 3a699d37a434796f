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
    private h_2 adSize;
    private d_2 listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(h_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(d_2 listener) {
        this.listener = listener;
    }

    /** Loads an ad (loadAd). */
    public void b(g_2 request) {
        boolean fails = MobileAds.failingAdUnitIds.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (fails) listener.j(new l(3, "No fill."));
            else listener.n();
        });
    }
}
